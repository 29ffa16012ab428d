/*
 * Stand-in for com.navy.permission's callback.PermissionCallback, written from the app's callers:
 * the answer to one PermissionRequest.
 */
package com.navy.permission.callback;

public interface PermissionCallback {
    /** Every requested permission is granted. */
    void onGranted();

    /** At least one requested permission is refused. */
    void onDenied();
}
