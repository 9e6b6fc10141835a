/*
 * Keeps one third-party login profile in static fields, so every instance and every static getter
 * share a single set of values for the whole process. The setters are instance methods, yet each
 * writes the shared static field, so setting a value through any instance changes what all readers
 * see.
 */
package com.vellarex.haigou.data.beans;

public class ThirdPartyUserInfo {
    private static String uid;
    private static String provider;
    private static String screen_name;
    private static String profile_image_url;
    private static String access_token;
    private static String openid;

    public static String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        ThirdPartyUserInfo.uid = uid;
    }

    public static String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        ThirdPartyUserInfo.provider = provider;
    }

    public static String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        ThirdPartyUserInfo.screen_name = screen_name;
    }

    /**
     * Unlike the other getters this one is an instance method, but it still returns the shared
     * static openid.
     */
    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        ThirdPartyUserInfo.openid = openid;
    }

    public static String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        ThirdPartyUserInfo.profile_image_url = profile_image_url;
    }

    public static String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        ThirdPartyUserInfo.access_token = access_token;
    }
}
