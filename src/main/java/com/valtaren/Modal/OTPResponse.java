/*
 * Gson wrapper that reads the data object of an OTP reply into userToken, despite the field's Java
 * name.
 */
package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

public class OTPResponse {
    public OtpResponseData getUserToken() {
        return userToken;
    }

    public void setUserToken(OtpResponseData userToken) {
        this.userToken = userToken;
    }

    @SerializedName("data")
    OtpResponseData userToken;

}
