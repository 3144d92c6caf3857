/*
 * Shows one promoted app and sends the user to its store page. Construction inflates the layout
 * that getLayoutId returns, binds the views and hides the view; setData fills in name, description
 * and icon, wires the optional close button and shows it. The install click reads the NewApp saved
 * by setData, so setData must run first. openStorePage is static and can be used without the view.
 */
package com.app.social.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.social.R;
import com.app.social.interfaces.OnCloseListener;
import com.app.social.models.NewApp;
import com.app.social.utils.IntentUtils;
import com.bumptech.glide.Glide;

/**
 * A promo of another app of ours: icon, name, description and an install button that opens its
 * store page. Gone until setData.
 */
public class NewOurAppView extends LinearLayout {

    /**
     * Bound by ButterKnife in init; the layout must contain all three ids or binding fails.
     */
    @Bind(R.id.iv_new_app_icon)
    ImageView icon;
    @Bind(R.id.tv_new_app_name)
    TextView name;
    @Bind(R.id.tv_new_app_description)
    TextView description;
    // Only the big layout has a close button.
    @Nullable
    @Bind(R.id.btn_new_app_close)
    View close;

    /**
     * Set only by setData and read by the install click.
     */
    private NewApp newApp;

    public NewOurAppView(Context context) {
        super(context);
        init();
    }

    public NewOurAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewOurAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view through an overridable method, which lets NewOurAppBigView swap
        // the layout.
        inflate(getContext(), getLayoutId(), this);
        // Binding must follow inflation so the ids exist.
        ButterKnife.bind(this, this);
        // Stays hidden until setData, which also keeps the install button out of reach until
        // newApp is set.
        setVisibility(GONE);
    }

    protected int getLayoutId() {
        return R.layout.w_new_our_app;
    }

    /**
     * newApp must not be null; its getters are called directly.
     */
    public void setData(NewApp newApp, boolean showClose, OnCloseListener listener) {
        this.newApp = newApp;
        name.setText(newApp.getName());
        description.setText(newApp.getDescription());
        Glide.with(getContext()).load(newApp.getIcon()).into(icon);
        // close is null in the layout without a close button, so the flag and listener are ignored
        // there.
        if (close != null) {
            close.setVisibility(showClose ? VISIBLE : GONE);
            // Replaces any previous listener on each setData; a null listener makes the tap do
            // nothing.
            close.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClose();
                }
            });
        }
        setVisibility(VISIBLE);
    }

    @OnClick(R.id.btn_new_app_install)
    public void onInstallClick() {
        // Relies on setData having stored newApp.
        openStorePage(getContext(), newApp.getPackageName());
    }

    /**
     * Opens the Google Play page of the package: the market app when something handles it,
     * else the web page.
     */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // On devices where nothing handles the market scheme, the https page is opened instead.
        if (!IntentUtils.isIntentAvailable(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // Starts the activity with the given context.
        context.startActivity(intent);
    }
}
