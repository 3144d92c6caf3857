/*
 * Replaces whatever fragment occupies R.id.content in the given activity with the new one.
 */
package com.app.social.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.app.social.R;

public class FragmentUtils {

    public static void show(AppCompatActivity activity, Fragment fragment){
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction().replace(R.id.content, fragment);
        try {
            // An exception from commit, such as the IllegalStateException after the activity's
            // state is saved, is printed and the fragment is not shown.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
