/*
 * Gson target for a shared-posts page: a count and a list of NewsDataResult posts. count is a
 * boxed Integer and posts starts as null, so both stay null when their keys are missing. Callers
 * must null-check before using either.
 */
package com.valtaren.Modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareDataModel {
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("posts")
    @Expose
    private List<NewsDataResult> posts = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<NewsDataResult> getPosts() {
        return posts;
    }

    public void setPosts(List<NewsDataResult> posts) {
        this.posts = posts;
    }
}
