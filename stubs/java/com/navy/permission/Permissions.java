/*
 * Stand-in for com.navy.permission's Permissions, written from the app's callers: names of the
 * Android permissions the app asks for.
 */
package com.navy.permission;

public final class Permissions {

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";

    private Permissions() {
    }
}
