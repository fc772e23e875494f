/*
 * In-memory feed item handed to list callbacks as a BaseModel. The short constructor suits posts
 * without media; the long one also takes a media URL and a map of image lists. The plain image
 * list is set only through its setter. Counts are kept as Strings, unlike the int shareCount in
 * NewsDataResult.
 */
package com.valtaren.Modal;

import com.valtaren.Interface.BaseModel;

import java.util.List;
import java.util.Map;

public class NewsData extends BaseModel {
    private String textnews;
    private String shareurl;
    private String sharetype;
    private String mediatype;
    private String id;
    private String mediaurl;
    private String sharedcount;
    private String title;

    public Map<String, List<String>> getImage_multi() {
        return image_multi;
    }
    /**
     * Null after the short constructor until setImage_multi is called. What its keys mean is
     * decided by whoever builds the map.
     */
    Map<String, List<String>> image_multi;

    public void setImage_multi(Map<String, List<String>> image_multi) {
        this.image_multi = image_multi;
    }

    /**
     * Neither constructor sets this, so it stays null until setImage is called.
     */
    List<String> image;

    /**
     * Leaves mediaurl, image_multi and image null. Code reading those from a text-only item must
     * handle null.
     */
    public NewsData(String id, String textnews, String shareurl, String sharetype, String mediatype, String sharedcount, String title,String posturl) {
        this.textnews = textnews;
        this.shareurl = shareurl;
        this.sharetype = sharetype;
        this.mediatype = mediatype;
        this.id = id;
        this.sharedcount = sharedcount;
        this.title = title;
        this.posturl = posturl;
    }

    /**
     * The map is stored by reference, not copied, so later changes to it by the caller show
     * through this item.
     */
    public NewsData(String id, String textnews, String shareurl, String sharetype, String mediatype, String mediaurl, Map<String, List<String>> image_multi, String sharedcount, String title, String posturl) {
        this.textnews = textnews;
        this.shareurl = shareurl;
        this.sharetype = sharetype;
        this.mediatype = mediatype;
        this.mediaurl = mediaurl;
        this.id = id;
        this.image_multi = image_multi;
        this.sharedcount = sharedcount;
        this.title = title;
        this.posturl = posturl;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaurl() {
        return mediaurl;
    }

    public String getPosturl() {
        return posturl;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }

    public void setMediaurl(String mediaurl) {
        this.mediaurl = mediaurl;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getSharetype() {
        return sharetype;
    }

    public void setSharetype(String sharetype) {
        this.sharetype = sharetype;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getTextnews() {
        return textnews;
    }

    public void setTextnews(String textnews) {
        this.textnews = textnews;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared below the constructors that assign it; in Java, field order does not affect that.
     */
    private String posturl;
    /**
     * Leaves out sharedcount, title and posturl, so log output from this won't show them.
     */
    @Override
    public String toString() {
        return "NewsData{" +
                "textnews='" + textnews + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", sharetype='" + sharetype + '\'' +
                ", mediatype='" + mediatype + '\'' +
                ", mediaurl='" + mediaurl + '\'' +
                ", id='" + id + '\'' +
                ", image=" + image +
                ", image_multi=" + image_multi +
                '}';
    }

    public String getSharedcount() {
        return sharedcount;
    }

    public void setSharedcount(String sharedcount) {
        this.sharedcount = sharedcount;
    }
}
