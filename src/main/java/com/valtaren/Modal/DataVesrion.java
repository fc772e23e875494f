package com.valtaren.Modal;

/**
 * Holds the store link from the version-check reply; the field name is mapped through
 * SerializedName.
 */
public class DataVesrion  {
    @com.google.gson.annotations.SerializedName("google_store_url")
    @com.google.gson.annotations.Expose
    public String googleStoreUrl;

    public String getGoogleStoreUrl() {
        return googleStoreUrl;
    }

    public void setGoogleStoreUrl(String googleStoreUrl) {
        this.googleStoreUrl = googleStoreUrl;
    }

}
