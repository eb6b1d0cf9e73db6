package com.calnovo.sipcall.contract;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions the app needs that are not granted yet, then finishes and
 * returns to the screen that started it.
 */
public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSION = 8;

    // The dangerous permissions of the manifest: calls, video, contacts and the shared folder
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Starts this screen when any of the permissions is missing; does nothing otherwise.
     */
    public static void needRequestPermission(Activity activity) {
        if (!getDeniedPermissions(activity).isEmpty()) {
            activity.startActivity(new Intent(activity, PermissionActivity.class));
        }
    }

    private static ArrayList<String> getDeniedPermissions(Context context) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> denied = getDeniedPermissions(this);
        if (denied.isEmpty()) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
