/*
 * Stand-in for the TedPermission 2.x library (not served by any registry here): the listener its
 * check() reports to. Only the members the app calls are here.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
