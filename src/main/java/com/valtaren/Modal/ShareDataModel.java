package com.valtaren.Modal;

import java.util.List;

/**
 * posts stays null when the reply has no "posts" key, so callers must check it before iterating.
 */
public class ShareDataModel {
    @com.google.gson.annotations.SerializedName("count")
    @com.google.gson.annotations.Expose
    private Integer count;
    @com.google.gson.annotations.SerializedName("posts")
    @com.google.gson.annotations.Expose
    private List<com.valtaren.Modal.NewsDataResult> posts = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<com.valtaren.Modal.NewsDataResult> getPosts() {
        return posts;
    }

    public void setPosts(List<com.valtaren.Modal.NewsDataResult> posts) {
        this.posts = posts;
    }
}
