/*
 * Mutable holder for a login form's user name, password and user type, plus the auto-login and
 * remember-password flags, which have setters but no getters.
 */
package com.vellarex.haigou.data.beans;

public class UserBean {
    private String password;
    private String userName;
    private int userType;
    private boolean autoLogin;
    /**
     * Boxed, unlike autoLogin, so it can also hold null; the primitive flag starts as false.
     */
    private Boolean remPass;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRemPass(Boolean remPass) {
        this.remPass = remPass;
    }
}
