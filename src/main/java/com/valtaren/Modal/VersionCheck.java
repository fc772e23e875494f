/*
 * Body for getversion, sending platform and version as strings under those exact field names.
 */
package com.valtaren.Modal;

public class VersionCheck {
    String platform;
    String version;


    public VersionCheck(String platform, String version) {
        this.platform = platform;
        this.version = version;

    }
}
