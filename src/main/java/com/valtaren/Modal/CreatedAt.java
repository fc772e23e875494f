package com.valtaren.Modal;

/**
 * Date object as written by the server; timezone_type is kept as an Integer, so it is null when
 * absent.
 */
public class CreatedAt {
    @com.google.gson.annotations.SerializedName("date")
    @com.google.gson.annotations.Expose
    public String date;
    @com.google.gson.annotations.SerializedName("timezone_type")
    @com.google.gson.annotations.Expose
    public Integer timezoneType;
    @com.google.gson.annotations.SerializedName("timezone")
    @com.google.gson.annotations.Expose
    public String timezone;
}
