/*
 * Update check reply, read-only: version code, name and download link, all held as text.
 */
package com.quavovia.paile.bean;

public class CheckVersionBean {
    private String versionCode;
    private String versionName;
    private String update_link;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdate_link() {
        return update_link;
    }
}
