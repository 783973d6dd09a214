package com.dorlelix.zc.Bean;

/**
 * The logged-in user: the account name, the court (ssfy) and the division (ssts).
 */
public class User {
    private String username;
    private String ssfy;
    private String ssts;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSsfy() {
        return ssfy;
    }

    public void setSsfy(String ssfy) {
        this.ssfy = ssfy;
    }

    public String getSsts() {
        return ssts;
    }

    public void setSsts(String ssts) {
        this.ssts = ssts;
    }
}
