/*
 * Shows a full-screen promotion for another app, passed in the launching intent under new_app, and
 * logs through FH whether one was present. The user is returned to StartActivity when the
 * promotion is closed or back is pressed.
 */
package com.app.social.activitys;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.social.R;
import com.app.social.activitys.base.BaseActivity;
import com.app.social.interfaces.OnCloseListener;
import com.app.social.models.NewApp;
import com.app.social.utils.FH;
import com.app.social.widgets.NewOurAppBigView;

public class NewAppActivity extends BaseActivity {

    @Bind(R.id.our_app_big_view)
    NewOurAppBigView newOurAppView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_app);
        ButterKnife.bind(this);

        NewApp fromPush = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null, so the view gets no data and only the absence event is
            // logged.
            fromPush = (NewApp) extras.getSerializable("new_app");
        }

        if (fromPush != null) {
            FH.sendEvent(FH.EVENT_NEW_APP_AD_SHOW_FROM_PUSH);
            newOurAppView.setData(fromPush, true, new OnCloseListener() {
                @Override
                public void onClose() {
                    finish();
                    close();
                }
            });
        } else {
            FH.sendEvent(FH.EVENT_HAVE_NOT_NEW_APP_AD_FROM_PUSH);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    /**
     * Starts StartActivity without finishing this one; onClose calls finish itself, and the back
     * path relies on super.onBackPressed.
     */
    private void close() {
        startActivity(new Intent(this, StartActivity.class));
    }

}
