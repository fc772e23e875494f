package com.valtaren.Modal;

import com.google.gson.annotations.SerializedName;

/**
 * The user's name, number, counters and the message shown above the feed.
 */
public class UserDetailResponse {
    @SerializedName("status")
    Boolean status;
    @SerializedName("data")
    Data data;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("name")
        String name;
        @SerializedName("phoneNo")
        String phoneNo;
        @SerializedName("shareCount")
        Integer shareCount;
        @SerializedName("shareableCount")
        Integer shareableCount;
        @SerializedName("message")
        String message;

        public String getName() {
            return name;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public Integer getShareCount() {
            return shareCount;
        }

        public Integer getShareableCount() {
            return shareableCount;
        }

        public String getMessage() {
            return message;
        }
    }
}
