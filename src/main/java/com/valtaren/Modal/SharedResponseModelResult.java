package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to reporting a share or a removal of a post.
 */
public class SharedResponseModelResult {
    @SerializedName("status")
    boolean status;

    public boolean isStatus() {
        return status;
    }
}
