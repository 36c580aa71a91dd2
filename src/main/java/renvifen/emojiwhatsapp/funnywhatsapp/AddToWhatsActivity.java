/*
 * Shows one sticker pack taken from a list passed in the launching Intent: its tray image, name,
 * sticker count and total size, a four-column grid of its stickers, and a banner ad whose events
 * are logged under a category picked from the list position. Tapping a sticker opens a share
 * dialog; choosing a target stores a permission callback and then calls checkPermissions, and that
 * callback copies the sticker asset to external storage and sends it to one app package through a
 * FileProvider URI. The add button checks for WhatsApp or WhatsApp Business and asks whichever app
 * has not registered the pack to add it. Each onResume starts a background check of whether the
 * pack is already whitelisted and swaps the add button for the "added" view; onPause cancels that
 * check.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.AdHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.PackageNames;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerAppChecker;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

public class AddToWhatsActivity extends BasePermissionAty {

    /**
     * Pack list read from the "sticker_list" extra; sticker is the entry at position and is the
     * pack this screen shows.
     */
    ArrayList<StickerObject> stickers;
    StickerObject sticker;
    private ImageView stickerImage;
    private ImageView addButton;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private TextView addedView, numberView, sizeView, titleView;
    /**
     * Index into stickers from the "position" extra; it also chooses the ad logging category and
     * is captured by the share callbacks.
     */
    int position;
    /**
     * A new task is made on every onResume and cancelled in onPause.
     */
    private StickerCheckTask checkTask;
    /**
     * Stays empty unless position is 6 to 9.
     */
    String category = "";
    /**
     * Set in each share callback just before the copy, to the pack identifier and the tapped
     * sticker's name.
     */
    String stickerFolder;
    String stickerFile;
    StringBuilder shareLink;
    private AdView adView;
    private RelativeLayout adContainer;

    // Copies a sticker asset to external storage and returns the copied file.
    public static File copyAssetToStorage(Context context, String folder, String fileName) {
        // Stays null if the asset cannot be opened.
        InputStream istr = null;
        try {
            // The asset path is "<folder>/<fileName>". For example, folder "pack1" and file "a.webp"
            // read the asset "pack1/a.webp" and write it to <external
            // storage>/local_sticker/pack1/a.webp.
            istr = context.getResources().getAssets().open(folder + "/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File readFile;
        String sdcard = String.valueOf(Environment.getExternalStorageDirectory());
        // The folder name becomes a subfolder of local_sticker, so stickers from different packs
        // with the same file name do not collide.
        File dir = new File(sdcard + "/local_sticker/" + folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        readFile = new File(dir, fileName);
        // Creating the file first means a File that exists on disk is returned even when the copy
        // below does not run.
        if (!readFile.exists()) {
            try {
                readFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An asset that can't be opened leaves the file as it is.
        if (istr == null) {
            return readFile;
        }
        FileOutputStream output = null;
        try {
            // Opening without append truncates the file, so each call replaces whatever an earlier
            // share left there.
            output = new FileOutputStream(readFile);
            byte[] buffer = new byte[1024];
            int read;

            // Reads up to 1024 bytes at a time and writes only the count actually read, so the
            // last partial chunk is not padded.
            while ((read = istr.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (istr != null) {
                    istr.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return readFile;
    }

    public void onAddBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_whats);

        adContainer = findViewById(R.id.rl_fb_banner);

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Any earlier banner is released before a new 50dp-high one is built with
        // AdHelper.bannerId and put in the emptied container.
        adView = new AdView(AddToWhatsActivity.this, AdHelper.bannerId, AdSize.BANNER_HEIGHT_50);

        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Errors, clicks and impressions are logged under the same event name; category is read
        // when each callback fires, so it carries the value set from position further down.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdHelper.logEvent(AddToWhatsActivity.this, "banner_fb_ad1_new", category, "error" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                AdHelper.logEvent(AddToWhatsActivity.this, "banner_fb_ad1_new", category, "click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdHelper.logEvent(AddToWhatsActivity.this, "banner_fb_ad1_new", category, "show");
            }
        });
        adView.loadAd();


        // The launching Intent must carry "sticker_list" with an entry at "position" (default 0);
        // otherwise the lookup below throws.
        stickers = getIntent().getParcelableArrayListExtra("sticker_list");
        position = getIntent().getIntExtra("position", 0);
        sticker = stickers.get(position);

        // For example position 7 gives "Sticker_lips"; any position outside 6 to 9 leaves category
        // as "".
        if (position == 6) {
            category = "Sticker_emoji";
        } else if (position == 7) {
            category = "Sticker_lips";
        } else if (position == 8) {
            category = "Sticker_stich";
        } else if (position == 9) {
            category = "Sticker_cartoon";
        }

        stickerImage = findViewById(R.id.whats_img);

        titleView = findViewById(R.id.title_tv);
        numberView = findViewById(R.id.number_whats);
        sizeView = findViewById(R.id.size_tv);
        addButton = findViewById(R.id.addwhats_btn);
        recyclerView = findViewById(R.id.recy_addwhats);
        addedView = findViewById(R.id.added_tv);


        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter reports index, the sticker's place inside this pack's stickers list.
        adapter = new StickerAdapter(this, sticker, new StickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int index) {

                // Copied into finals so the nested dialog and permission callbacks can use them.
                final AddToWhatsActivity activity = AddToWhatsActivity.this;
                final ArrayList<StickerObject> list = stickers;
                final int pos = position;

                // The dialog passes the view id of the target the user tapped; ids other than the
                // three share ids do nothing.
                final ShareDialog shareDialog = new ShareDialog(activity, new ShareDialog.OnShareListener() {
                    @Override
                    public void onShareClick(int id) {
                        switch (id) {
                            case R.id.share_wa:
                                // The share work lives in onPermissionsGranted; the callback is
                                // stored before checkPermissions is called, and each tap replaces
                                // the previous callback.
                                activity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        // For example identifier "pack1" and sticker name "a.webp"
                                        // copy the asset "pack1/a.webp".
                                        stickerFolder = list.get(pos).identifier;
                                        stickerFile = list.get(pos).stickers.get(index).name;


                                        String packagename = "com.whatsapp";
                                        File file = copyAssetToStorage(activity, stickerFolder, stickerFile);
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        //Target whatsapp:
                                        if (!packagename.equals("")) {
                                            // Setting the package makes the send go only to that
                                            // app.
                                            share.setPackage(packagename);
                                        }
                                        //Add text
                                        shareLink = new StringBuilder();
                                        shareLink.append("https://play.google.com/store/apps/details?id=");
                                        shareLink.append(activity.getPackageName());
                                        share.putExtra(Intent.EXTRA_TEXT, shareLink.toString());
                                        //Add image
                                        share.setType("image/*");
                                        // The authority is the package name plus ".provider" and
                                        // must match a FileProvider the app declares;
                                        // getUriForFile throws IllegalArgumentException if the
                                        // file is outside the paths that provider exposes.
                                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
                                        //Share
                                        activity.startActivity(Intent.createChooser(share, "send..."));
                                    }
                                });
                                activity.checkPermissions();

                                break;
                            // Same steps as the WhatsApp case, aimed at the package
                            // com.facebook.katana.
                            case R.id.share_fb:
                                activity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        stickerFolder = list.get(pos).identifier;
                                        stickerFile = list.get(pos).stickers.get(index).name;


                                        String packagename = "com.facebook.katana";
                                        File file = copyAssetToStorage(activity, stickerFolder, stickerFile);
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        //Target Facebook:
                                        if (!packagename.equals("")) {
                                            share.setPackage(packagename);
                                        }
                                        //Add text
                                        shareLink = new StringBuilder();
                                        shareLink.append("https://play.google.com/store/apps/details?id=");
                                        shareLink.append(activity.getPackageName());
                                        share.putExtra(Intent.EXTRA_TEXT, shareLink.toString());
                                        //Add image
                                        share.setType("image/*");
                                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
                                        //Share
                                        activity.startActivity(Intent.createChooser(share, "send..."));
                                    }
                                });
                                activity.checkPermissions();

                                break;
                            // Same steps again, aimed at the package com.facebook.orca.
                            case R.id.share_msg:
                                activity.setPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        stickerFolder = list.get(pos).identifier;
                                        stickerFile = list.get(pos).stickers.get(index).name;


                                        String packagename = "com.facebook.orca";
                                        File file = copyAssetToStorage(activity, stickerFolder, stickerFile);
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        //Target Messenger:
                                        if (!packagename.equals("")) {
                                            share.setPackage(packagename);
                                        }
                                        //Add text
                                        shareLink = new StringBuilder();
                                        shareLink.append("https://play.google.com/store/apps/details?id=");
                                        shareLink.append(activity.getPackageName());
                                        share.putExtra(Intent.EXTRA_TEXT, shareLink.toString());
                                        //Add image
                                        share.setType("image/*");
                                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
                                        //Share
                                        activity.startActivity(Intent.createChooser(share, "send..."));
                                    }
                                });
                                activity.checkPermissions();

                                break;
                            default:
                                break;
                        }
                    }
                });
                // The dialog is given the list, pack position and sticker index to load its
                // preview, and is shown after that.
                shareDialog.loadImage(list, pos, index);
                shareDialog.show();
            }
        });
        recyclerView.setAdapter(adapter);

        // The tray image URI comes from the pack identifier and tray file name;
        // DiskCacheStrategy.ALL keeps both the source and the decoded image in Glide's disk cache.
        Glide.with(this)
                .load(StickerHelper.getStickerUri(sticker.identifier, sticker.trayImageFile))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(stickerImage);
        titleView.setText(sticker.name);
        // Appending "" turns the int count into the text for the view.
        numberView.setText(sticker.stickers.size() + "");
        // totalSize is in bytes and is shown in the short form Formatter gives, such as a value in
        // KB or MB.
        sizeView.setText(Formatter.formatShortFileSize(this, sticker.totalSize));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AddToWhatsActivity activity = AddToWhatsActivity.this;
                final String folderId = sticker.identifier;
                final String packName = sticker.name;
                try {
                    PackageManager pm = activity.getPackageManager();
                    // WhatsApp Business is checked only when WhatsApp itself is not enabled; if
                    // neither is, the click ends with nothing shown.
                    boolean isWhatsAppInstalled = StickerAppChecker.isPackageEnabled(PackageNames.WHATSAPP_PACKAGE, pm);
                    if (!isWhatsAppInstalled) {
                        isWhatsAppInstalled = StickerAppChecker.isPackageEnabled(PackageNames.WHATSAPP_BUSINESS_PACKAGE, activity.getPackageManager());
                    }
                    if (!isWhatsAppInstalled) {
                        return;
                    }
                    // Each provider check tells whether that app already has this pack identifier
                    // registered.
                    boolean isRegisteredWhatsApp = StickerAppChecker.checkWhatsAppProvider(activity, folderId);
                    boolean isRegisteredWhatsApp4b = StickerAppChecker.checkBusinessProvider(activity, folderId);
                    // Neither app has it: a chooser lets the user pick one, with request code 200.
                    if (!isRegisteredWhatsApp && !isRegisteredWhatsApp4b) { // neither register open activity to choose
                        Intent intent = BasePermissionAty.createEnableIntent(folderId, packName);
                        try {
                            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.add_to_whatapp)), 200);
                        } catch (ActivityNotFoundException ex) {
                        }
                    } else if (!isRegisteredWhatsApp) {
                        activity.startEnableIntent(folderId, packName, PackageNames.WHATSAPP_PACKAGE);
                    } else if (!isRegisteredWhatsApp4b) {
                        activity.startEnableIntent(folderId, packName, PackageNames.WHATSAPP_BUSINESS_PACKAGE);
                    }
                } catch (Exception ex) {
                }
            }
        });

        addedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = AddToWhatsActivity.this.getPackageManager();
                // Only the main WhatsApp package is checked and launched, so with only Business
                // installed this tap does nothing.
                if (StickerAppChecker.isPackageEnabled(PackageNames.WHATSAPP_PACKAGE, pm)) {
                    AddToWhatsActivity.this.startActivity(AddToWhatsActivity.this.getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is destroyed here so it stops loading once the screen is gone.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adContainer.removeView(adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) may interrupt the background check; a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so the views are left as they are.
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh task on each resume refreshes the add/added state after the user comes back from
        // an add request.
        checkTask = new StickerCheckTask(this);
        checkTask.execute(sticker);
    }

    // Checks in the background whether the pack is already added and toggles the add/added views.
    static final class StickerCheckTask extends AsyncTask<StickerObject, Void, Boolean> {
        /**
         * A weak reference lets the activity be collected while the check runs; each step reads it
         * again and skips its work if it is gone.
         */
        private final WeakReference<AddToWhatsActivity> activityRef;

        StickerCheckTask(AddToWhatsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerObject[] objects) {
            // Only the first pack passed to execute is checked.
            StickerObject sticker = objects[0];
            AddToWhatsActivity activity = this.activityRef.get();
            if (activity == null) {
                // Without an activity there is no Context for the check, so the pack is treated as
                // not added.
                return false;
            }
            return StickerAppChecker.isStickerPackWhitelisted(activity, sticker.identifier);
        }

        @Override
        protected final void onPostExecute(Boolean isRegistered) {
            AddToWhatsActivity activity = this.activityRef.get();
            if (activity != null) {
                // INVISIBLE rather than GONE keeps both views' space, so the layout does not shift
                // when they swap.
                if (isRegistered) {
                    activity.addButton.setVisibility(View.INVISIBLE);
                    activity.addedView.setVisibility(View.VISIBLE);
                } else {
                    activity.addButton.setVisibility(View.VISIBLE);
                    activity.addedView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
