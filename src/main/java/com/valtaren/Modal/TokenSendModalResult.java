package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to registering the push token.
 */
public class TokenSendModalResult {
    @SerializedName("status")
    boolean status;

    public boolean isStatus() {
        return status;
    }
}
