package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * The posts already shared: one page of them and how many there are in all.
 */
public class SharedModelResultData {
    @SerializedName("status")
    boolean status;
    @SerializedName("data")
    ShareDataModel data;

    public boolean isStatus() {
        return status;
    }

    public ShareDataModel getSharednewsDataResults() {
        return data;
    }
}
