/*
 * Shows an AlertDialog built from strings kept in the fragment arguments, and reports the pressed
 * button to a listener along with a caller-supplied value. show stores the listener and value,
 * writes the five strings to the arguments, then shows the fragment under its class name as tag.
 * onCreateDialog reads those strings back to build the dialog. Each button handler and onCancel
 * checks the listener for null before calling it.
 */
package com.app.social.fragments.popups;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.app.social.interfaces.OnPopupSelectListener;

/**
 * Alert whose buttons answer a listener directly, with the value it was shown for. A button with
 * an empty label is left out; cancelling counts as negative.
 */
public class SimplePopupWithListener<T> extends DialogFragment {

    protected static final String TITLE_KEY = "TITLE_KEY";
    protected static final String MESSAGE_KEY = "MESSAGE_KEY";
    protected static final String POSITIVE_KEY = "POSITIVE_KEY";
    protected static final String NEGATIVE_KEY = "NEGATIVE_KEY";
    protected static final String NEUTRAL_KEY = "NEUTRAL_KEY";

    /**
     * Kept in fields, so they are not restored after the fragment is recreated.
     */
    private OnPopupSelectListener<T> listener;
    private T value;

    public void show(FragmentManager fm, String title, String message, String positive,
                     String negative, String neutral, OnPopupSelectListener<T> listener, T value) {
        this.listener = listener;
        this.value = value;
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(POSITIVE_KEY, positive);
        bundle.putString(NEGATIVE_KEY, negative);
        bundle.putString(NEUTRAL_KEY, neutral);
        // setArguments throws once the fragment is added, so show is for an instance that has not
        // been shown yet.
        setArguments(bundle);
        show(fm, SimplePopupWithListener.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(TITLE_KEY);
        String message = args.getString(MESSAGE_KEY);
        String positive = args.getString(POSITIVE_KEY);
        String negative = args.getString(NEGATIVE_KEY);
        String neutral = args.getString(NEUTRAL_KEY);
        // TextUtils.isEmpty is also true for null, so a string passed as null is treated like an
        // empty one.
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                // After the fragment is recreated, the listener field is null; a click then only
                // closes the dialog.
                if (listener != null) listener.onPositive(value);
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                if (listener != null) listener.onNegative(value);
            });
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, (dialog, which) -> {
                if (listener != null) listener.onNeutral(value);
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or a tap outside lands here. A button press dismisses rather than cancels, so
        // onNegative is not called twice.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onNegative(value);
        }
    }
}
