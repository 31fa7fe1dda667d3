package com.dalrevex.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A signed-in account.
 */
public class UnionUser {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("source_token")
    private String sourceToken;

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    /**
     * One of the UnionConstants LOGIN_TYPE_ values.
     */
    @SerializedName("user_type")
    private String userType;

    /**
     * Login types bound to this account; may be empty.
     */
    @SerializedName("bind_list")
    private String[] bindList;

    public UnionUser(String userId, String sourceToken, String username, String email, String userType, String[] bindList) {
        this.userId = userId;
        this.sourceToken = sourceToken;
        this.username = username;
        this.email = email;
        this.userType = userType;
        this.bindList = bindList;
    }

    public String getUserId() {
        return userId;
    }

    public String getSourceToken() {
        return sourceToken;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
    }

    public String[] getBindList() {
        return bindList;
    }
}
