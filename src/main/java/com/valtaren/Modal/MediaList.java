/*
 * Holds one media URL. Gson would use the field name Url, capital U, as its key.
 */
package com.valtaren.Modal;

public class MediaList {

    String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
