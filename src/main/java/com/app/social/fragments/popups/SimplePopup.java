/*
 * Shows a single alert dialog with an optional title, negative button and text field, and reports
 * button taps over Bus as events that carry the caller's request code. show packs every input into
 * the arguments bundle and onCreateDialog rebuilds the dialog from it, so a recreated fragment
 * shows the same content. The positive button is created with no listener and rewired in onStart,
 * once the dialog exists, so its taps reach executePositiveClick; negative taps arrive through
 * onClick.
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
import android.widget.Button;
import android.widget.EditText;

import com.app.social.event.ClickNegativeEvent;
import com.app.social.event.ClickPositiveEvent;
import com.app.social.utils.AndroidUtils;
import com.app.social.utils.Bus;

public class SimplePopup extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Bundle keys written by show and read back by onCreateDialog.
     */
    protected static final String REQUEST_CODE_KEY = "REQUEST_CODE_KEY";
    protected static final String TITLE_KEY = "TITLE_KEY";
    protected static final String MESSAGE_KEY = "MESSAGE_KEY";
    protected static final String POSITIVE_KEY = "POSITIVE_KEY";
    protected static final String NEGATIVE_KEY = "NEGATIVE_KEY";
    protected static final String WITH_EDIT_KEY = "WITH_EDIT_KEY";

    /**
     * Null unless withEdit was true; executePositiveClick relies on that to decide whether to send
     * text.
     */
    protected EditText mEditText;
    /**
     * Taken from the arguments in onCreateDialog and put into every event, so receivers can tell
     * which popup answered.
     */
    protected int mRequestCode;

    public static void show(FragmentManager fm, int requestCode, String title,
                            String message, String positive, String negative) {
        // Same as the full overload with withEdit false, so no text field is shown.
        show(fm, requestCode, title, message, positive, negative, false);
    }

    /**
     * Passing true for withEdit adds a text field. Only one popup is shown at a time, matched by the
     * class-name tag.
     */
    public static void show(FragmentManager fm, int requestCode, String title,
                             String message, String positive, String negative, boolean withEdit) {
        // A second call while a popup is attached is dropped, so its request code never produces
        // an event.
        if (fm.findFragmentByTag(SimplePopup.class.getName()) == null) {
            SimplePopup dialog = new SimplePopup();
            Bundle bundle = new Bundle();
            bundle.putString(TITLE_KEY, title);
            bundle.putString(MESSAGE_KEY, message);
            bundle.putString(POSITIVE_KEY, positive);
            bundle.putString(NEGATIVE_KEY, negative);
            bundle.putBoolean(WITH_EDIT_KEY, withEdit);
            bundle.putInt(REQUEST_CODE_KEY, requestCode);
            dialog.setArguments(bundle);
            dialog.show(fm, SimplePopup.class.getName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString(TITLE_KEY);
        String message = args.getString(MESSAGE_KEY);
        String positive = args.getString(POSITIVE_KEY);
        String negative = args.getString(NEGATIVE_KEY);
        boolean withEdit = args.getBoolean(WITH_EDIT_KEY);
        mRequestCode = args.getInt(REQUEST_CODE_KEY);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // A null or empty title leaves the dialog without a title; the message is set either way.
        if (!TextUtils.isEmpty(title)) alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(positive, null);
        // Without negative text the dialog has no negative button, so no ClickNegativeEvent can be
        // sent.
        if (!TextUtils.isEmpty(negative)) alertDialog.setNegativeButton(negative, this);
        if (withEdit) {
            mEditText = new EditText(getActivity());
            alertDialog.setView(mEditText);
        }
        return alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, and the rewiring is
        // skipped then.
        if(dialog != null) {
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Setting the button's own View listener replaces AlertDialog's handler, which would
            // otherwise dismiss the dialog by itself; the dialog now closes only through dismiss
            // in executePositiveClick.
            positive.setOnClickListener((v) -> executePositiveClick());
        }
    }

    protected void executePositiveClick() {
        // Stays null without a text field, so receivers get null, while an empty field gives an
        // empty string.
        String tag = null;
        if (mEditText != null) {
            tag = mEditText.getText().toString();
            AndroidUtils.hideKeyboard(getActivity(), mEditText);
        }
        Bus.event(new ClickPositiveEvent(mRequestCode, tag));
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // The positive button has no DialogInterface listener, so this case does nothing;
                // its event comes from executePositiveClick.
                break;
            case Dialog.BUTTON_NEGATIVE:
                // AlertDialog dismisses itself after a negative-button click, so no dismiss call
                // is needed here.
                Bus.event(new ClickNegativeEvent(mRequestCode));
                break;
        }
    }
}
