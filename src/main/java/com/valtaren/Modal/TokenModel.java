/*
 * Holds a single code string, read only by reflection since it has no accessors.
 */
package com.valtaren.Modal;

public class TokenModel {
    String code;

    public TokenModel(String code) {
        this.code = code;
    }
}
