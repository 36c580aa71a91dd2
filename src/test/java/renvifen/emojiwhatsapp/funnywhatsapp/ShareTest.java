/*
 * Robolectric tests of sharing a sticker, all going through the same steps. Screens opens the pack
 * page from home, tapSticker shows the share dialog for the second row, choose presses a share
 * target, and sharedSticker checks the chooser that was started. The sticker has to be copied from
 * assets into local_sticker on external storage and offered through the app's file provider with
 * the same bytes. answerPermissionRequest feeds a storage permission answer back into the page, so
 * tests can grant or deny, and a rationale dialog can come first. All tests share one external
 * storage root, which is set before each test.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;

/** Sharing a sticker from the pack page reached from the home screen's Emojis button (pack 6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The order matters: answerPermissionRequest sends these names with the results array index by
     * index, so results[0] answers write and results[1] answers read.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** One external storage for all tests, as on a device: FileProvider keeps the root it first saw. */
    @Before
    public void fixExternalStorage() {
        // The path is resolved against the working directory, so every test and the file provider
        // see the same root. Nothing here deletes the copies written under it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external-storage").toAbsolutePath());
    }

    /** Taps sticker 1 of the page and returns the share dialog it shows. */
    private static Dialog tapSticker(AddToWhatsActivity page) {
        ((RecyclerView) page.findViewById(R.id.recy_addwhats)).getChildAt(1).performClick();
        // Child 1 is the row whose asset is emoji_faces/02.webp, which the dialog and
        // sharedSticker checks expect. The idle lets the click's posted work show the dialog
        // before it is fetched as the latest one.
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button inside the dialog's own layout, then idles so that the permission request,
     * toast or chooser start that follows has been recorded.
     */
    private static void choose(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        Screens.idle();
    }

    /**
     * Reads the stream to its end and then closes it, so callers can pass a freshly opened stream
     * inline.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /** The ACTION_SEND intent of the chooser the page started last, checked for the shared sticker. */
    private static Intent sharedSticker(AddToWhatsActivity page) throws Exception {
        // Taking the start off the queue means a second share in the same test is checked against
        // its own chooser and not an earlier one.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=renvifen.emojiwhatsapp.funnywhatsapp", send.getStringExtra(Intent.EXTRA_TEXT));
        // The copy has to exist at local_sticker/ plus the asset path under external storage and
        // match the asset byte for byte.
        byte[] sticker = read(page.getAssets().open("emoji_faces/02.webp"));
        File copy = new File(Environment.getExternalStorageDirectory(), "local_sticker/emoji_faces/02.webp");
        assertArrayEquals(sticker, read(new FileInputStream(copy)));
        // The stream Uri has to use the provider authority and, opened through the resolver, give
        // the same bytes as the asset.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("renvifen.emojiwhatsapp.funnywhatsapp.provider", stream.getAuthority());
        assertArrayEquals(sticker, read(page.getContentResolver().openInputStream(stream)));
        return send;
    }

    /** Checks that storage permissions were asked for with request code 0, then answers as the user does. */
    private static void answerPermissionRequest(AddToWhatsActivity page, int... results) {
        // Request code 0 is checked against the most recent permission request.
        assertEquals(0, shadowOf(page).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS intent.
        // Requiring nothing after it shows that no chooser started before the user answered.
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadowOf(page).getNextStartedActivity());
        // Returning the request with the platform's permission name and result extras delivers it
        // to the page as a permission result, with results matched to STORAGE by position.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void tappedStickerIsSharedToWhatsApp() throws Exception {
        AddToWhatsActivity page = Screens.openFromHome(R.id.lin_emojis, AddToWhatsActivity.class);
        // With both permissions held up front, the page makes no request and the share goes
        // straight to the chooser.
        shadowOf(page.getApplication()).grantPermissions(STORAGE);
        Dialog dialog = tapSticker(page);
        // The dialog's title image has to be the tapped sticker, judged by centre colour once
        // Glide has loaded it.
        assertTrue(Screens.shows((ImageView) dialog.findViewById(R.id.iv_title), "emoji_faces/02.webp"));
        choose(dialog, R.id.share_wa);
        assertEquals("com.whatsapp", sharedSticker(page).getPackage());
    }

    @Test
    public void storagePermissionsAreAskedForBeforeSharing() throws Exception {
        AddToWhatsActivity page = Screens.openFromHome(R.id.lin_emojis, AddToWhatsActivity.class);
        // No permissions are held, so Facebook sharing waits for the request. Granting both lets
        // it start the chooser for com.facebook.katana.
        choose(tapSticker(page), R.id.share_fb);
        answerPermissionRequest(page, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("com.facebook.katana", sharedSticker(page).getPackage());

        // A second share asks again, and denying read while granting write produces the denial
        // toast and no chooser.
        choose(tapSticker(page), R.id.share_msg);
        answerPermissionRequest(page, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("You have denied permission!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // With a rationale due for the write permission, the page first shows an explanation
        // dialog and requests nothing until its positive button is pressed.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        choose(tapSticker(page), R.id.share_msg);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        // Only the positive button leads to the request. Granting both then lets the share for
        // com.facebook.orca go ahead.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        answerPermissionRequest(page, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("com.facebook.orca", sharedSticker(page).getPackage());
    }

    @Test
    public void stickerWhoseAssetIsMissingIsSharedAsAnEmptyCopy() throws Exception {
        HomePage home = Screens.startHome();
        // Pack 6's second sticker is renamed in the loaded home data before the Emojis page is
        // opened from it, so the page gets a name that has no asset.
        home.stickers.get(6).stickers.get(1).name = "missing.webp";
        home.findViewById(R.id.lin_emojis).performClick();
        AddToWhatsActivity page = Screens.open(home, AddToWhatsActivity.class);
        shadowOf(page.getApplication()).grantPermissions(STORAGE);
        choose(tapSticker(page), R.id.share_wa);
        // sharedSticker isn't used here because no asset exists to compare against. Only the
        // target package is checked.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // File.length is 0 both for an empty file and for a missing one, so this checks only that
        // nothing was written into the copy.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "local_sticker/emoji_faces/missing.webp").length());
    }

    @Test
    public void closingTheDialogSharesNothing() throws Exception {
        AddToWhatsActivity page = Screens.openFromHome(R.id.lin_emojis, AddToWhatsActivity.class);
        shadowOf(page.getApplication()).grantPermissions(STORAGE);
        Dialog dialog = tapSticker(page);
        // Dismissing the dialog without pressing a target has to leave no started activity behind.
        dialog.dismiss();
        Screens.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
