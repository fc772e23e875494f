package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of the OTP verification reply.
 */
public class OtpResponseData {
    @SerializedName("token")
    String token;

    public String getToken() {
        return token;
    }
}
