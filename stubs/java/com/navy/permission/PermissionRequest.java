/*
 * Stand-in for com.navy.permission's PermissionRequest, written from the app's callers:
 *
 *     PermissionRequest.getInstance().with(activity).permissions(...).showTips(false)
 *             .callback(callback).request();
 *
 * request() checks each permission with ContextCompat.checkSelfPermission. When all are granted,
 * callback.onGranted() runs at once. Otherwise the missing ones are asked for with
 * ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE); the activity must forward its
 * onRequestPermissionsResult(code, permissions, results) to
 * PermissionRequest.getInstance().onRequestPermissionsResult(...), which then calls onGranted()
 * (every result granted) or onDenied(). Results with another request code are ignored.
 * showTips is remembered only: this stand-in shows no tips.
 */
package com.navy.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.navy.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    public static final int REQUEST_CODE = 0x6e61;

    private static PermissionRequest instance;

    private Activity activity;
    private String[] permissions = new String[0];
    private boolean showTips = true;
    private PermissionCallback callback;
    private PermissionCallback pending;

    public static synchronized PermissionRequest getInstance() {
        if (instance == null) {
            instance = new PermissionRequest();
        }
        return instance;
    }

    /** Starts a new request from activity (forgets the previous request's settings). */
    public PermissionRequest with(Activity activity) {
        this.activity = activity;
        this.permissions = new String[0];
        this.showTips = true;
        this.callback = null;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public PermissionRequest showTips(boolean showTips) {
        this.showTips = showTips;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        PermissionCallback cb = callback;
        if (missing.isEmpty()) {
            pending = null;
            if (cb != null) {
                cb.onGranted();
            }
            return;
        }
        pending = cb;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback cb = pending;
        pending = null;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            cb.onGranted();
        } else {
            cb.onDenied();
        }
    }
}
