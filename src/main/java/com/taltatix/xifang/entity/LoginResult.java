/*
 * Maps the login response. Token, user info and city id are private behind accessors, while role
 * flags, org and city names, and button id lists are public. Gson fills private fields by
 * reflection too.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult extends BaseEntity {
    private String token;
    /**
     * Binds the JSON key user_info to the camelCase field.
     */
    @SerializedName("user_info")
    private UserInfo userInfo;
    private int city_id;

    public String is_change_password;

    public boolean is_agent;

    public boolean is_jinrong;

    public String org_name;
    public String city_name;

    public boolean if_manager;
    public String client_prefix;
    public String agent_store_image;

    public String link;

    public List<Integer> jinrong_button;

    public boolean is_wuguan;

    public boolean is_xinfang;

    public List<Integer> xinfang_button;

    public String location;


    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Accessor named in camelCase but backed by city_id, whose JSON key stays city_id.
     */
    public void setCityId(int city_id) {
        this.city_id = city_id;
    }

    public int getCityId() {
        return city_id;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
