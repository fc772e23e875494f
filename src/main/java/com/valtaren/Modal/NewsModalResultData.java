package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * The posts still to share: one page of them and how many there are in all.
 */
public class NewsModalResultData {
    @SerializedName("status")
    boolean status;
    @SerializedName("data")
    ShareDataModel data;

    public boolean isStatus() {
        return status;
    }

    public ShareDataModel getNewsDataResults() {
        return data;
    }
}
