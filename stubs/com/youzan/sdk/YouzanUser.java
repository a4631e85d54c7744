/* Stand-in for the Youzan shop SDK's YouzanUser: the user that asyncRegisterUser registers. */
package com.youzan.sdk;

public class YouzanUser {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
