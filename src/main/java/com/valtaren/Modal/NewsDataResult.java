/*
 * Gson mapping of one post as the API returns it, used as the entries of ShareDataModel. Each
 * SerializedName gives the JSON key, so Java names differ, e.g. text fills newstext, type fills
 * share_type and postEmbedUrl fills posturl.
 */
package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsDataResult {


    @SerializedName("id")
    String id;
    @SerializedName("text")
    String newstext;
    @SerializedName("shareUrl")
    String shareUrl;
    @SerializedName("type")
    String share_type;
    @SerializedName("mediaType")
    String MediaType;
    @SerializedName("title")
    String title;
    /**
     * Primitive int, so a missing or null shareCount key leaves 0 instead of null.
     */
    @SerializedName("shareCount")
    int shareCount;
    /**
     * "yyyy-MM-dd HH:mm:ss"; in the shared list, when this user shared the post.
     */
    @SerializedName("createdAt")
    String createdAt;

    public String getTitle() {
        return title;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPosturl() {
        return posturl;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }

    /**
     * Filled from the postEmbedUrl key, not from a key called posturl.
     */
    @SerializedName("postEmbedUrl")
    String posturl;

    public List<String> getMedialist() {
        return medialist;
    }

    public void setMedialist(List<String> medialist) {
        this.medialist = medialist;
    }

    /**
     * Plain URL strings from mediaList. Null when the key is absent, so check before iterating.
     */
    @SerializedName("mediaList")
    List<String> medialist;


    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewstext() {
        return newstext;
    }

    public void setNewstext(String newstext) {
        this.newstext = newstext;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
