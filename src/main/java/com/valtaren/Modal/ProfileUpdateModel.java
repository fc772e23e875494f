package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the profile update.
 */
public class ProfileUpdateModel {
    @SerializedName("status")
    boolean status;

    public boolean isStatus() {
        return status;
    }
}
