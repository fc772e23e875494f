/*
 * Static checks that report whether the camera or external-storage-write permission is currently
 * granted, without requesting either one.
 */
package com.valtaren;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUitls {
    public static boolean isCameraPermissionGranted(Activity context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


   public static boolean isStoragePermissionGranted(Activity activity){
       return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
   }
}
