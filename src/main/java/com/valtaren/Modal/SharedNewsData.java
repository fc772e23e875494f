/*
 * List item for posts the user has shared, passed to click callbacks as a BaseModel. It mirrors
 * NewsData but adds shareddate and spells its count field shaedCount. The short constructor is for
 * posts without media; the long one adds mediaurl and the image map. Unlike NewsData it has no
 * plain image list, and its toString prints every field.
 */
package com.valtaren.Modal;

import com.valtaren.Interface.BaseModel;

import java.util.List;
import java.util.Map;

public class SharedNewsData extends BaseModel {
    private String textnews;
    private String shareurl;
    private String sharetype;
    private String mediatype;
    private String mediaurl;
    private String id;

    /**
     * Held as a String, unlike the int shareCount in NewsDataResult.
     */
    public String getShaedCount() {
        return shaedCount;
    }

    public void setShaedCount(String shaedCount) {
        this.shaedCount = shaedCount;
    }

    private String shaedCount;
    private String title;

    /**
     * Read-only: title can only be set through the constructors.
     */
    public String getTitle() {
        return title;
    }

    public Map<String, List<String>> getImage_multi() {
        return image_multi;
    }

    public void setImage_multi(Map<String, List<String>> image_multi) {
        this.image_multi = image_multi;
    }

    /**
     * Null after the short constructor. The map passed to the long one is stored by reference, not
     * copied.
     */
    Map<String, List<String>> image_multi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaurl() {
        return mediaurl;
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

    public String getShareddate() {
        return shareddate;
    }

    public void setShareddate(String shareddate) {
        this.shareddate = shareddate;
    }

    /**
     * Free-form string; nothing here parses or checks its format.
     */
    private String shareddate;

    /**
     * Leaves mediaurl and image_multi null, so readers of a text-only item must handle null.
     */
    public SharedNewsData(String id, String textnews, String shareurl, String sharetype, String mediatype, String shaedCount, String title, String shareddate, String posturl) {
        this.textnews = textnews;
        this.shareurl = shareurl;
        this.sharetype = sharetype;
        this.mediatype = mediatype;
        this.id = id;
        this.shaedCount = shaedCount;
        this.title = title;
        this.shareddate = shareddate;
        this.posturl = posturl;
    }

    /**
     * Same as the short constructor, plus mediaurl and the image map.
     */
    public SharedNewsData(String id, String textnews, String shareurl, String sharetype, String mediatype, String mediaurl, Map<String, List<String>> image_multi, String shaedCount, String title, String shareddate, String posturl) {
        this.textnews = textnews;
        this.shareurl = shareurl;
        this.sharetype = sharetype;
        this.mediatype = mediatype;
        this.mediaurl = mediaurl;
        this.id = id;
        this.image_multi = image_multi;
        this.shaedCount = shaedCount;
        this.title = title;
        this.shareddate = shareddate;
        this.posturl = posturl;
    }

    @Override
    public String toString() {
        return "SharedNewsData{" +
                "textnews='" + textnews + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", sharetype='" + sharetype + '\'' +
                ", mediatype='" + mediatype + '\'' +
                ", mediaurl='" + mediaurl + '\'' +
                ", id='" + id + '\'' +
                ", shaedCount='" + shaedCount + '\'' +
                ", title='" + title + '\'' +
                ", shareddate='" + shareddate + '\'' +
                ", posturl='" + posturl + '\'' +
                ", image_multi=" + image_multi +
                '}';
    }

    public String getPosturl() {
        return posturl;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }

    private String posturl;
}
