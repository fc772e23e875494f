package com.valtaren.ErrorUtility;

import com.google.gson.annotations.SerializedName;

/**
 * An error reply: message for refusals, error for a dead session.
 */
public class ErrorModel {
    @SerializedName("message")
    String message;
    @SerializedName("error")
    String error;

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
