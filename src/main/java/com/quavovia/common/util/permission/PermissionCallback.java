package com.quavovia.common.util.permission;

/**
 * The answer to PermissionManager.requestPermissions.
 */
public interface PermissionCallback {
    /** Every permission asked for is granted. */
    void onSuccess();

    /** At least one permission was refused; the message names them. */
    void onError(String error);
}
