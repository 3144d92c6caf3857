/*
 * Same promo view as NewOurAppView with a different layout; the parent class does all inflating,
 * binding and click handling.
 */
package com.app.social.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.app.social.R;

/**
 * The full-screen promo with a close button (w_new_our_app_big).
 */
public class NewOurAppBigView extends NewOurAppView {

    public NewOurAppBigView(Context context) {
        super(context);
    }

    public NewOurAppBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewOurAppBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the parent constructor through init, before this class's own fields are set, so
     * it must return only a constant.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.w_new_our_app_big;
    }
}
