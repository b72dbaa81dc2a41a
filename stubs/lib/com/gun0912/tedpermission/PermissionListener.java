/*
 * Stand-in for TedPermission's PermissionListener (com.gun0912.tedpermission, which no registry here
 * serves): a small stand-in, told whether all the asked permissions are granted.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
