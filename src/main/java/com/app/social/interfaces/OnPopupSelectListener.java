package com.app.social.interfaces;

/**
 * Answers of a popup, each with the value the popup was shown for.
 */
public interface OnPopupSelectListener<T> {
    void onPositive(T value);

    void onNeutral(T value);

    void onNegative(T value);
}
