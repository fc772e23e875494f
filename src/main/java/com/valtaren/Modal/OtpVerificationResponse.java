/*
 * Reply decoded by verifyOtpp. status is a primitive boolean, so it reads false when the key is
 * missing; data maps to OtpResponseData, which stays null when absent.
 */
package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

public class OtpVerificationResponse {

    public OtpResponseData getOtpResponseData() {
        return otpResponseData;
    }

    public void setOtpResponseData(OtpResponseData otpResponseData) {
        this.otpResponseData = otpResponseData;
    }

    @SerializedName("data")
    OtpResponseData otpResponseData;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @SerializedName("status")
    boolean status;

}
