/*
 * Keeps one process-wide Application instance that stores the logged-in user, a current judge case
 * and a list of judge cases, shared across the app through plain getters and setters; getIns
 * returns null until onCreate has run.
 */
package com.dorlelix.zc;

import android.app.Application;

import com.dorlelix.zc.Bean.JUDGE_CASE;
import com.dorlelix.zc.Bean.User;

import java.util.ArrayList;

public class FYApplication extends Application {
    private static FYApplication sInstance;
    private User user;
    private JUDGE_CASE JC;
    private ArrayList<JUDGE_CASE> judgeCases;
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static FYApplication getIns() {
        return sInstance;
    }
    public User getLoginUser() {
        return user;
    }

    public void setLoginUser(User user) {
        this.user = user;
    }



    public JUDGE_CASE getJC() {
        return JC;
    }

    public void setJC(JUDGE_CASE JC) {
        this.JC = JC;
    }

    public ArrayList<JUDGE_CASE> getJudgeCases() {
        return judgeCases;
    }

    /**
     * The list reference itself is stored, so later changes to it by the caller show here; the
     * field is null until set.
     */
    public void setJudgeCases(ArrayList<JUDGE_CASE> judgeCases) {
        this.judgeCases = judgeCases;
    }
}
