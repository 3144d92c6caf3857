package com.app.social.activitys.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
