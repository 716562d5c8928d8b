/*
 * Holds a player's three ids, fixed at construction, plus pi, adult and visitor, which are set
 * later through setters. Only adult has a getter, and the booleans stay false until set.
 */
package com.xiaomi.gamecenter.sdk.anti.bean;

public class UserInfo {
    public final String fuid;
    public final String openId;
    public final String openSession;
    private String pi;
    private boolean adult;
    private boolean visitor;

    public UserInfo(String fuid, String openId, String openSession) {
        this.fuid = fuid;
        this.openId = openId;
        this.openSession = openSession;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isAdult() {
        return adult;
    }
}
