/*
 * A base activity that asks for external storage read and write permissions and reports success
 * through a PermissionCallback. It also builds the intent that asks a sticker-hosting app to
 * enable a pack, and records Umeng analytics pause and resume events. A subclass must call
 * setPermissionCallback before checkPermissions or before any permission result arrives, because
 * the callback is invoked without a null check. checkPermissions either calls the callback at once
 * or starts a request whose answer comes back through onRequestPermissionsResult.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.PackageNames;

public class BasePermissionAty extends Activity {

    /**
     * Requested together as one group, so a single request covers both storage permissions.
     */
    protected String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    protected PermissionCallback permissionCallback;

    @NonNull
    static Intent createEnableIntent(String identifier, String name) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(PackageNames.EXTRA_STICKER_PACK_ID, identifier);
        intent.putExtra(PackageNames.EXTRA_STICKER_PACK_AUTHORITY, "renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider");
        intent.putExtra(PackageNames.EXTRA_STICKER_PACK_NAME, name);
        return intent;
    }

    public final void checkPermissions() {
        // Below Android M, permissions are granted at install time, so the check is skipped and
        // the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    boolean shouldReq = false;
                    // shouldReq ends true if any permission in the group needs a rationale, and
                    // then the explanatory dialog is shown before the request.
                    for (String letPerm : permissions) {
                        shouldReq = shouldShowRequestPermissionRationale(letPerm);
                        if (shouldReq) {
                            break;
                        }
                    }
                    if (shouldReq) {
                        AlertDialog dialog = new AlertDialog.Builder(BasePermissionAty.this)
                                .setNegativeButton("refuse", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("granted", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestStoragePermissions();
                                    }
                                })
                                .create();
                        dialog.setTitle("Grant permissions to use app");
                        dialog.setMessage("These permissions make it easy to store resources to your device and operate flash.");
                        dialog.show();
                    } else {
                        requestStoragePermissions();
                    }
                    // Returns after handling the first missing permission, so the callback here
                    // waits for onRequestPermissionsResult.
                    return;
                }
            }
        }
        permissionCallback.onPermissionsGranted();

    }

    final void startEnableIntent(String identifier, String name, String packageName) {
        Intent intent = createEnableIntent(identifier, name);
        // Targets a single package, and request code 200 identifies the result. If no activity
        // handles the intent, the exception is caught and nothing happens.
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {

        }


    }

    public final void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    protected final void requestStoragePermissions() {
        // Request code 0 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass calls setContentView, as the window feature requires;
        // AllGifsActivity calls super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics library can track each
        // activity session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                final int numOfRequest = grantResults.length;
                // Any single denial shows a toast and skips the callback. An empty results array,
                // as when a request is cancelled, runs no loop step and reaches the callback.
                for (int index = 0; index < numOfRequest; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(BasePermissionAty.this, "You have denied permission!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                permissionCallback.onPermissionsGranted();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public interface PermissionCallback {
        void onPermissionsGranted();

    }
}
