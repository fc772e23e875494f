package com.valtaren;

/**
 * App-wide settings.
 */
public class Constants {
    /**
     * The backend's base URL, with its trailing slash. The JVM system property valtaren.baseUrl
     * points it at another backend, such as the stand-in on this machine (see README).
     */
    public static final String BASE_URL = System.getProperty("valtaren.baseUrl", "http://app.example/");
}
