/*
 * Asks the user for a set of runtime permissions on behalf of another activity, then finishes
 * itself. startForResult packs the permission names into an intent extra and starts this screen
 * for a result. onResume checks them with PermissionChecker and either requests the missing ones
 * or finishes at once, and onRequestPermissionsResult records the outcome in the shared
 * HttpUtils.permissionsGranted flag.
 */
package com.cytania.oasystem.ue.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cytania.oasystem.R;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PermissionChecker;

public class PermissionsActivity extends FragmentActivity {

  private static final String EXTRA_PERMISSIONS =
      "example.permission.extra_permission";


  private PermissionChecker permissionHelper;
  /**
   * Set true in onCreate so the first onResume checks; cleared after a denial so the resume that
   * follows the permission dialog skips one check instead of asking again.
   */
  private boolean checkOnResume;

  public static void startForResult(final Activity activity, final int requestCode,
                                    final String... permissions) {
      Log.e("devlog","666666666");
    Intent intent = new Intent(activity, PermissionsActivity.class);
    intent.putExtra(EXTRA_PERMISSIONS, permissions);
    ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without the extra there is no permission list to check, so the activity throws instead of
    // carrying on.
    if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
      throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
    }
    setContentView(R.layout.activity_permissions);
    permissionHelper = new PermissionChecker(this);
    checkOnResume = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (checkOnResume) {
      String[] permissions = getPermissions();
      if (permissionHelper.lacksAnyPermission(permissions)) {
        requestPermissions(permissions);
      } else {
        // When nothing is missing the activity finishes with RESULT_CANCELED and leaves
        // HttpUtils.permissionsGranted untouched.
        allPermissionsGranted();
      }
    } else {
      checkOnResume = true;
    }
  }

  private String[] getPermissions() {
    return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
  }

  private void requestPermissions(String... permissions) {
    // Request code 0 is the value onRequestPermissionsResult matches on.
    ActivityCompat.requestPermissions(this, permissions, 0);
  }

  private void allPermissionsGranted() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // If everything is granted, permissionsGranted is set and RESULT_CANCELED is returned. Otherwise
    // it is cleared and the activity finishes with the default result. An empty
    // grantResults array counts as all granted.
    if (requestCode == 0 && isAllGranted(grantResults)) {
      checkOnResume = true;
      HttpUtils.permissionsGranted = true;
      allPermissionsGranted();
    } else {
      HttpUtils.permissionsGranted = false;
      checkOnResume = false;
       finish();
    }
  }


  private boolean isAllGranted(@NonNull int[] grantResults) {
    for (int result : grantResults) {
      // Only an explicit PERMISSION_DENIED fails the check; every other value counts as granted.
      if (result == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }
}
