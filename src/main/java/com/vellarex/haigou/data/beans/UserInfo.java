/*
 * Read-only holder of a user's profile strings: avatar, cookise, email, id, nickname and phone.
 * With no setters or constructor, every field stays null unless it is filled without calling these
 * methods.
 */
package com.vellarex.haigou.data.beans;

public class UserInfo {
    private String avatar;
    private String cookise;
    private String email;
    private String id;
    private String nickname;
    private String phone;

    public String getAvatar() {
        return avatar;
    }

    public String getCookise() {
        return cookise;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
