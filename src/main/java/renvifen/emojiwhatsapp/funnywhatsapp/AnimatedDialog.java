/*
 * Builds a full-screen dialog whose window holds a dimming overlay and a centered content panel,
 * both animated in and out. The constructor assembles the views once and calls createContentView
 * to fill the panel. Show and dismiss then toggle visibility and run the enter and exit
 * animations, and the hidden flag keeps either one from acting twice. The real dismissal waits
 * until the exit animation ends, after which onDismissed runs.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AnimatedDialog extends Dialog {
    private View overlay;
    /**
     * True while the dialog is not showing. Show acts only when it is true and dismiss only when
     * it is false, and it turns true again only once the exit animation finishes.
     */
    private boolean hidden = true;
    /**
     * Read when the overlay is tapped; false makes taps outside the panel do nothing.
     */
    boolean cancelOnTouchOutside = true;
    protected Context context;
    private LinearLayout contentLayout;
    private int gravity = Gravity.BOTTOM;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int style = 1;

    private int orientation = LinearLayout.VERTICAL;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Called once from the constructor, so an override runs before its subclass's field
     * initializers and constructor body; a null result leaves the panel empty.
     */
    protected View createContentView() {
        return null;
    }

    /**
     * Runs after the exit animation ends and the window has been dismissed.
     */
    protected void onDismissed() {
    }

    private int backgroundResource = 0;
    @SuppressWarnings("deprecation")
    public AnimatedDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        // These values are set before the panel's layout params are built below: centered,
        // WRAP_CONTENT in both directions, and VERTICAL.
        gravity = Gravity.CENTER;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        orientation = LinearLayout.VERTICAL;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Hides the soft keyboard of whatever view has focus. When the input method is active, the
        // context must be an Activity or the cast throws.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = ((Activity) context).getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        Window window = getWindow();
        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        root.setLayoutParams(layoutParams);
        root.setId(R.id.root_layout);

        overlay = new View(context);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(layoutParams2);
        overlay.setBackgroundResource(R.color.touming);
        if (backgroundResource != 0) {
            overlay.setBackgroundResource(backgroundResource);
        }
        // Overlay and panel both stay invisible until show starts the enter animations and makes
        // them visible.
        overlay.setVisibility(View.INVISIBLE);
        overlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelOnTouchOutside) {
                    dismiss();
                }
            }
        });
        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(width, height);
        layoutParams3.gravity = gravity;
        contentLayout.setLayoutParams(layoutParams3);
        contentLayout.setOrientation(orientation);
        // Setting even a null listener makes the panel clickable, so taps on it are consumed and
        // do not fall through to the overlay's dismiss handler.
        contentLayout.setOnClickListener(null);
        contentLayout.setVisibility(View.INVISIBLE);

        View contentView = createContentView();
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
        root.addView(overlay);
        root.addView(contentLayout);
        window.setContentView(root);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the layout extend under the status bar, which is painted with the overlay's
            // color; fitsSystemWindows on the root then pads its contents clear of the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(context.getResources().getColor(R.color.touming));
            // Found through the window content set just above, so this lookup must come after
            // setContentView.
            View mContentView = findViewById(R.id.root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public void dismiss() {
        // The views are hidden at once, but super.dismiss waits for onAnimationEnd, so the window
        // stays up for the length of the exit animation.
        if (!hidden) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.share_to_middle);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    AnimatedDialog.super.dismiss();
                    hidden = true;
                    onDismissed();
                }
            });
            contentLayout.startAnimation(anim);
            overlay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.share_fade_out));
            contentLayout.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void show() {
        // Ignored while already showing; this is the only place hidden becomes false.
        if (hidden) {
            super.show();
            overlay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.share_fade_in));
            contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.share_from_middle));
            contentLayout.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
            hidden = false;
        }
    }
}
