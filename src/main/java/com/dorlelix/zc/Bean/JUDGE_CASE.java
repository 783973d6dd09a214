/*
 * Plain data holder with no logic: every field is a String except the nested COURT_CASE, and each
 * accessor stores or returns the value exactly as given, with no checks, parsing or copies.
 * use_endtime and updatetime have setters only, so nothing in this class reads them back. The time
 * fields stay text, so any ordering or arithmetic on them has to happen wherever they are parsed.
 */
package com.dorlelix.zc.Bean;

/**
 * One custody record of a case file: who held the file with QR code BY_EWM_ID, where and when.
 */
public class JUDGE_CASE {
    private COURT_CASE court_case;
    private String BY_EWM_ID;
    private String use_id;
    private String use_name;
    private String use_starttime;
    private String use_endtime;
    private String use_time;
    private String Courtroom;
    private String updatetime;

    public COURT_CASE getCourt_case() {
        return court_case;
    }

    public void setCourt_case(COURT_CASE court_case) {
        this.court_case = court_case;
    }

    public String getBY_EWM_ID() {
        return BY_EWM_ID;
    }

    public void setBY_EWM_ID(String BY_EWM_ID) {
        this.BY_EWM_ID = BY_EWM_ID;
    }

    public String getUse_id() {
        return use_id;
    }

    public void setUse_id(String use_id) {
        this.use_id = use_id;
    }

    public String getUse_name() {
        return use_name;
    }

    public void setUse_name(String use_name) {
        this.use_name = use_name;
    }

    public String getUse_starttime() {
        return use_starttime;
    }

    public void setUse_starttime(String use_starttime) {
        this.use_starttime = use_starttime;
    }

    public void setUse_endtime(String use_endtime) {
        this.use_endtime = use_endtime;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getCourtroom() {
        return Courtroom;
    }

    public void setCourtroom(String courtroom) {
        // The parameter is lower-case while the field is capitalised, so the plain assignment
        // reaches the field without this.
        Courtroom = courtroom;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
