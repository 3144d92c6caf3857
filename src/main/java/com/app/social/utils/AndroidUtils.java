/*
 * Static Android helpers: dp to pixels conversion and hiding the soft keyboard.
 */
package com.app.social.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtils {

    /**
     * Converts dp to whole pixels with the system density.
     */
    public static int dp(int dp) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5 and becomes 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service is missing or no view is given.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
