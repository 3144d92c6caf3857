/*
 * Shows a dialog listing the given social networks as clickable views and reports the tapped one
 * to a listener. The list travels in the arguments bundle, while the current dialog and listener
 * sit in static fields shared by show, onCreateDialog and dismissNow. A tap calls the listener
 * first, then dismissNow clears the listener and closes the dialog.
 */
package com.app.social.fragments.popups;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.social.R;
import com.app.social.enums.SocialNetwork;
import com.app.social.interfaces.OnSelectSocNetListener;
import com.app.social.widgets.SocNetView;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class SelectSNPopup extends DialogFragment {

    /**
     * Argument key under which show stores the network list and onCreateDialog reads it back.
     */
    protected static final String SN_KEY = "SN_KEY";
    private static SelectSNPopup sDialog;
    /**
     * Static, so it stays set when the framework recreates the fragment instance; only dismissNow
     * sets it to null.
     */
    private static OnSelectSocNetListener sListener;

    @Bind(R.id.fl_container) FlowLayout sn_container;

    public static void show(FragmentManager fm, ArrayList<SocialNetwork> socNets, OnSelectSocNetListener listener) {
        // When a popup is already attached under the class-name tag, the call does nothing and the
        // new listener is not stored.
        if (fm.findFragmentByTag(SelectSNPopup.class.getName()) == null) {
            sDialog = new SelectSNPopup();
            sListener = listener;
            Bundle bundle = new Bundle();
            bundle.putSerializable(SN_KEY, socNets);
            sDialog.setArguments(bundle);
            sDialog.show(fm, SelectSNPopup.class.getName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A popup recreated after rotation replaces the destroyed one that dismissNow would close.
        sDialog = this;
        // The list is passed as an ArrayList, which is Serializable, hence the
        // putSerializable/getSerializable pair and the unchecked cast.
        ArrayList<SocialNetwork> socialNetworks = (ArrayList<SocialNetwork>) getArguments().getSerializable(SN_KEY);

        LayoutInflater adbInflater = LayoutInflater.from(getActivity());
        View dialogView = adbInflater.inflate(R.layout.dialog_select_social_network, null);
        // Binding must follow inflation so sn_container refers to the FlowLayout inside dialogView
        // before any views are added to it.
        ButterKnife.bind(this, dialogView);
        for (SocialNetwork socNet : socialNetworks) {
            View v = new SocNetView(getContext(), socNet);
            // The lambda captures socNet, so each view reports its own network.
            v.setOnClickListener(v1 -> {
                if (sListener != null) {
                    sListener.onSelect(socNet);
                }
                dismissNow();
            });
            sn_container.addView(v);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_sn);
        builder.setView(dialogView);
        return builder.show();
    }

    public static void dismissNow() {
        if (sDialog != null) {
            // Clearing the listener before dismissing means no further selection is delivered once
            // the popup is closing.
            sListener = null;
            sDialog.dismiss();
        }
    }
}
