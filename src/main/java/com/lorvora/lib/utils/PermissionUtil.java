package com.lorvora.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests.
 */
public class PermissionUtil {

    public interface OnPermissionListener {
        void onSuccess();

        void onError();
    }

    /**
     * Whether any of the permissions is not granted yet.
     */
    public static boolean lacksPermissions(Context context, List<String> permissions) {
        return !missing(context, permissions).isEmpty();
    }

    /**
     * Reports onSuccess at once when every permission is already granted. Otherwise the missing
     * ones are requested from the user. From a FragmentActivity (every screen here) the answer
     * comes back through a small headless fragment, and the listener hears onSuccess if all were
     * granted, else onError. From any other Activity the request is made but its answer cannot be
     * received here, so onError is reported straight away; from a non-Activity context nothing
     * can be asked and onError is reported.
     */
    public static void permission(Context context, List<String> permissions, OnPermissionListener listener) {
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            listener.onSuccess();
            return;
        }
        String[] request = missing.toArray(new String[0]);
        if (context instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                PermissionFragment fragment = new PermissionFragment();
                fragment.listener = listener;
                Bundle args = new Bundle();
                args.putStringArray(PermissionFragment.KEY_PERMISSIONS, request);
                fragment.setArguments(args);
                manager.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
                return;
            }
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, request, PermissionFragment.REQUEST_CODE);
        }
        listener.onError();
    }

    private static List<String> missing(Context context, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    /**
     * Asks for the permissions once it is attached, hands the answer to the listener and removes
     * itself. If the activity is re-created meanwhile the listener is gone and the answer is
     * dropped.
     */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "PermissionUtil";
        static final String KEY_PERMISSIONS = "permissions";
        static final int REQUEST_CODE = 0x5051;

        OnPermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(requireArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            OnPermissionListener l = listener;
            listener = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (l != null) {
                if (granted) {
                    l.onSuccess();
                } else {
                    l.onError();
                }
            }
        }
    }
}
