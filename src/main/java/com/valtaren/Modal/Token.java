/*
 * Body for oauth/update-token, pairing a token string with an integer app version.
 */
package com.valtaren.Modal;

public class Token {
    String token;
    int app_version;

    public Token(String token, int app_version) {
        this.token = token;
        this.app_version = app_version;
    }
}
