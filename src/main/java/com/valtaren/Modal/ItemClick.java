/*
 * Request body for sharedpost. With no SerializedName annotations, Gson uses these exact field
 * names as JSON keys, so renaming changes the request.
 */
package com.valtaren.Modal;

public class ItemClick {
    int share_type;
    String latitude;
    String longitude;
     int remove_post;

    public ItemClick(String latitude, String longitude, int share_type, int remove_post) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.share_type = share_type;
        this.remove_post = remove_post;
    }
}
