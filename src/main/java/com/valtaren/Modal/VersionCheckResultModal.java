package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the version check: status tells whether a newer version exists, data holds its store
 * link.
 */
public class VersionCheckResultModal {
    @SerializedName("status")
    boolean status;
    @SerializedName("data")
    DataVesrion data;

    public boolean isStatus() {
        return status;
    }

    public DataVesrion getData() {
        return data;
    }
}
