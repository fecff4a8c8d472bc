/*
 * Callback contract that reports which requested permissions were granted and which were denied.
 */
package com.software.healthy.grantor;

public interface PermissionListener {
    void permissionGranted(String[] permissionName);

    void permissionDenied(String[] permissionName);
}
