package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of the reply is mapped onto userToken.
 */
public class OTPResponse {
    public UserToken getUserToken() {
        return userToken;
    }

    public void setUserToken(UserToken userToken) {
        this.userToken = userToken;
    }

    @SerializedName("data")
    UserToken userToken;

}
