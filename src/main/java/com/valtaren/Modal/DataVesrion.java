/*
 * Holds the store URL read from google_store_url. @Expose matters only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.valtaren.Modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataVesrion  {
    @SerializedName("google_store_url")
    @Expose
    public String googleStoreUrl;

    public String getGoogleStoreUrl() {
        return googleStoreUrl;
    }

    public void setGoogleStoreUrl(String googleStoreUrl) {
        this.googleStoreUrl = googleStoreUrl;
    }

}
