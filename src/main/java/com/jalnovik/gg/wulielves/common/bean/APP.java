/*
 * Holds the six values of one app update record, whose field names match the Constans keys
 * KEY_IS_UPDATE, KEY_APP_TYPE, KEY_VERSION_CODE, KEY_IF_FORCE, KEY_APK_URL and KEY_UPGRADE_POINT.
 * The fields are public and also have getters and setters, so either route reads or changes the
 * same value, and nothing checks what is stored.
 */
package com.jalnovik.gg.wulielves.common.bean;

public class APP {
    /**
     * is_update and if_force are ints, so any value is accepted; this class gives no number a
     * meaning.
     */
    public int is_update;
    public String app_type;
    public String version_code;
    public int if_force;
    public String apk_url;
    public String upgrade_point;

    public APP(int is_update, String app_type, String version_code, int if_force, String apk_url, String upgrade_point) {
        this.is_update = is_update;
        this.app_type = app_type;
        this.version_code = version_code;
        this.if_force = if_force;
        this.apk_url = apk_url;
        this.upgrade_point = upgrade_point;
    }

    @Override
    public String toString() {
        // String fields are shown in single quotes and int fields bare, so a null string prints as
        // 'null' inside the quotes.
        return "APP{" +
                "is_update=" + is_update +
                ", app_type='" + app_type + '\'' +
                ", version_code='" + version_code + '\'' +
                ", if_force=" + if_force +
                ", apk_url='" + apk_url + '\'' +
                ", upgrade_point='" + upgrade_point + '\'' +
                '}';
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public int getIf_force() {
        return if_force;
    }

    public void setIf_force(int if_force) {
        this.if_force = if_force;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getUpgrade_point() {
        return upgrade_point;
    }

    public void setUpgrade_point(String upgrade_point) {
        this.upgrade_point = upgrade_point;
    }
}
