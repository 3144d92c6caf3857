/*
 * Shows a two-step rating prompt whose buttons drive a small state machine through firstClick.
 * init inflates the layout, fills the title, logs a show event and stores the show time, so it
 * must run before any click, since it binds the views the handlers use. A first positive answer
 * swaps the text to a review request, and a second one opens the app's store page and records that
 * a review was given. A first negative answer counts the refusal and hides both buttons.
 */
package com.app.social.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.social.R;
import com.app.social.utils.FH;
import com.app.social.utils.IntentUtils;
import com.app.social.utils.StateHolder;

public class EstimateView extends LinearLayout {
    /**
     * Only OnPositiveClick clears this, so it tells each button handler whether the user has
     * already said yes once.
     */
    boolean firstClick = true;

    @Bind(R.id.tv_estimate_title_text)
    TextView textView;
    @Bind(R.id.btn_positive)
    View positive;
    @Bind(R.id.btn_negative)
    View negative;

    public EstimateView(Context context) {
        super(context);
    }

    public EstimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EstimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        // Clears earlier children so calling init again does not stack a second inflated layout
        // inside this view.
        removeAllViews();

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        inflate(getContext(), R.layout.w_estimate, this);
        ButterKnife.bind(this, this);

        textView.setText(getContext().getResources().getString(R.string.enjoy_of,
                "\u0417\u0430\u043f\u0438\u0441\u043a\u0438 \u0448\u0435\u0444-\u043f\u043e\u0432\u0430\u0440\u0430"));

        FH.sendEvent(FH.EVENT_ESTIMATE_SHOW);
        // Stores the wall-clock time in milliseconds of this display.
        StateHolder.get(getContext()).saveLong("app_estimate_show_last_time", System.currentTimeMillis());
    }

    @OnClick(R.id.btn_positive)
    public void OnPositiveClick() {
        if (firstClick) {
            firstClick = false;
            textView.setText(getContext().getResources().getText(R.string.enjoy_review_in_google_play));
            FH.sendEvent(FH.EVENT_ESTIMATE_YES);
        } else {
            FH.sendEvent(FH.EVENT_ESTIMATE_TO_GP);
            //Start activity google play
            String appPackageName = getContext().getPackageName();
            // Tries the store's market URI first; if no installed activity handles it, the https
            // page is used instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            if (!IntentUtils.isIntentAvailable(getContext(), intent)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            }

            // The flag is saved before startActivity, so it is stored even if the launch fails.
            StateHolder.get(getContext()).saveBoolean("app_reviewed", true);

            getContext().startActivity(intent);
        }
    }

    @OnClick(R.id.btn_negative)
    public void OnNegativeClick() {
        if (firstClick) {
            FH.sendEvent(FH.EVENT_ESTIMATE_NO);
            // Read-increment-write with default 0, so the first refusal stores 1 and later ones
            // add one each.
            StateHolder.get(getContext()).saveInt("app_estimate_answer_no_count",
                    StateHolder.get(getContext()).getInt("app_estimate_answer_no_count", 0) + 1);
            textView.setText(getContext().getResources().getText(R.string.enjoy_work_to_be_better));
            // With both buttons gone only the thank-you message remains and neither handler can
            // fire again.
            positive.setVisibility(GONE);
            negative.setVisibility(GONE);

            firstClick = true;
        } else {
            // Reached only after a first positive answer, when the user declines to go to the
            // store.
            FH.sendEvent(FH.EVENT_ESTIMATE_NO_GP);
            setVisibility(GONE);
        }
    }
}
