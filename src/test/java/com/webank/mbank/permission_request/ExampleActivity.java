/*
 * Shows an Activity wiring in PermissionUtils. Once created it sets the denied toast, and it asks
 * for the camera with itself as listener. It forwards both the permission answer and the activity
 * result to the utility, and returns false from both rationale hooks so the built-in dialogs show.
 */
package com.webank.mbank.permission_request;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * An app's Activity using PermissionUtils as its class comment shows: it asks for the camera with a
 * listener of its own and forwards both results. It is not part of the library jar.
 */
public class ExampleActivity extends Activity implements PermissionUtils.PermissionListener {

    /**
     * Request code for the camera request and for the results matched against it; the tests import
     * it to check what reached the system.
     */
    static final int REQUEST_CAMERA = 1;

    final PermissionUtils permissionUtils = new PermissionUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set during creation so the text is already in place when the first request reports a
        // denial.
        permissionUtils.getDialogConfig().setDeniedToast("没有相机权限");
    }

    void takePhoto() {
        permissionUtils.requestPermissions(this, REQUEST_CAMERA, this, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean areAllGranted(String[] permissions, int[] grantResults) {
        // Judges only the result codes and ignores which permissions they belong to.
        return permissionUtils.isAllGranted(grantResults);
    }

    @Override
    public void onGranted(String[] perms) {
        Toast.makeText(this, "已获得相机权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean showRationale(String[] permissions, int[] grantResults,
                                 PermissionUtils.PermissionCallback callback) {
        // Returning false leaves the prompt to PermissionUtils, whose rationale dialog the tests
        // click through.
        return false;
    }

    @Override
    public boolean showNoTipRationale(String[] permissions, int[] grantResults,
                                      PermissionUtils.PermissionCallback callback) {
        return false;
    }
}
