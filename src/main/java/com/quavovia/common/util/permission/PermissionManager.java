/*
 * Routes one permission request to a PermissionCallback. requestPermissions drops what is already
 * granted. On a FragmentActivity it adds a RequestFragment carrying the missing names and the
 * callback; that fragment asks in onCreate, turns the result into onSuccess or onError, and
 * removes itself. Apart from the lazy singleton nothing is shared, so each request has its own
 * fragment.
 */
package com.quavovia.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at start for the runtime permissions the app declares: location and storage.
 */
public class PermissionManager {

    /** The permissions asked for at start. */
    public static final String[] START_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final int REQUEST_CODE = 1;
    private static final String FRAGMENT_TAG = "com.quavovia.permission";

    private static PermissionManager instance;

    /**
     * synchronized so two threads cannot build two instances.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Reports onSuccess at once when everything is granted already; otherwise asks the user for
     * the missing ones and reports onSuccess when all are granted, else onError. Only a
     * FragmentActivity can receive the user's answer; any other activity gets onError.
     */
    public void requestPermissions(Activity activity, PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        for (String permission : START_PERMISSIONS) {
            // Only permissions not yet granted are asked for; with location already granted, just
            // the two storage ones go to the user.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onSuccess();
            return;
        }
        String[] asked = missing.toArray(new String[missing.size()]);
        if (!(activity instanceof FragmentActivity)) {
            // The system dialog still shows, but onError is reported at once with every missing
            // name, before the user answers.
            ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
            callback.onError("权限未授予: " + missing);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = asked;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity saved its state,
        // where commit would throw.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * A view-less fragment that asks for the permissions and receives the answer itself, so the
     * host activity needs no forwarding.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // re-created by the system after the process died: nothing left to answer
                remove();
                return;
            }
            // The fragment's own requestPermissions delivers the answer to its
            // onRequestPermissionsResult below.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                // A missing grant entry counts as refused, so a shorter grantResults array cannot
                // index out of range.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(asked[i]);
                }
            }
            // callback is cleared before answering, so the null check above ignores a second
            // result for this fragment.
            PermissionCallback answer = callback;
            callback = null;
            remove();
            // An interrupted request comes back with empty arrays; asked.length > 0 turns that
            // into onError with an empty list, giving "权限未授予: []".
            if (refused.isEmpty() && asked.length > 0) {
                answer.onSuccess();
            } else {
                answer.onError("权限未授予: " + refused);
            }
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached; then there is nothing to
            // remove it from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
