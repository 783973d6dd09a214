/*
 * Plain data holder for one court case: fourteen String fields, each with a getter and setter that
 * store and return the value without checks or conversion. Any field stays null until its setter
 * is called, so readers such as the adapters, which use getAh, getCbr, getYg and getBg, depend on
 * it having been filled. No field is derived from another.
 */
package com.dorlelix.zc.Bean;

public class COURT_CASE {
    /**
     * No value is parsed or formatted here; each getter returns exactly the reference its setter
     * last stored.
     */
    private String id;
    private String ah;
    private String ay;
    private String yg;
    private String bg;
    private String cbr;
    private String lasj;
    private String ft;
    private String bz;
    private String ajcx;
    private String ssfy;
    private String spt;
    private String fgzl;
    private String ktsj;

    public String getFgzl() {
        return fgzl;
    }

    public void setFgzl(String fgzl) {
        this.fgzl = fgzl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAh() {
        return ah;
    }

    public void setAh(String ah) {
        this.ah = ah;
    }

    public String getAy() {
        return ay;
    }

    public void setAy(String ay) {
        this.ay = ay;
    }

    public String getYg() {
        return yg;
    }

    public void setYg(String yg) {
        this.yg = yg;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getCbr() {
        return cbr;
    }

    public void setCbr(String cbr) {
        this.cbr = cbr;
    }

    public String getLasj() {
        return lasj;
    }

    public void setLasj(String lasj) {
        this.lasj = lasj;
    }

    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getAjcx() {
        return ajcx;
    }

    public void setAjcx(String ajcx) {
        this.ajcx = ajcx;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getKtsj() {
        return ktsj;
    }

    public void setKtsj(String ktsj) {
        this.ktsj = ktsj;
    }

    public String getSpt() {
        return spt;
    }

    public void setSpt(String spt) {
        this.spt = spt;
    }

    public String getSsfy() {
        return ssfy;
    }

    public void setSsfy(String ssfy) {
        this.ssfy = ssfy;
    }
}
