package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to sending, resending or verifying an OTP.
 */
public class VerifyModalResult {
    @SerializedName("status")
    boolean status;

    public boolean isStatus() {
        return status;
    }
}
