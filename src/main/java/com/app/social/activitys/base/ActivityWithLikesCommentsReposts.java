package com.app.social.activitys.base;

import butterknife.OnClick;

import com.app.social.R;
import com.app.social.fragments.popups.SimplePopup;
import com.app.social.utils.Bus;

/**
 * A screen with comments, reposts and likes buttons. Those functions do not exist yet, so each
 * button shows the new-functionality popup; its positive click comes back on the Bus with the
 * request code (1 comments, 2 reposts, 3 likes), so the subclass needs @Subscribe methods.
 * The subclass's ButterKnife.bind(this) binds the clicks below too.
 */
public abstract class ActivityWithLikesCommentsReposts extends BaseActivity {

    protected static final int NEW_FUNC_COMMENTS_REQUEST = 1;
    protected static final int NEW_FUNC_REPOST_REQUEST = 2;
    protected static final int NEW_FUNC_LIKES_REQUEST = 3;

    @Override
    protected void onStart() {
        super.onStart();
        Bus.register(this);
    }

    @Override
    protected void onStop() {
        Bus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.v_comments)
    public void onCommentsClick() {
        showNewFuncPopup(NEW_FUNC_COMMENTS_REQUEST, R.string.new_func_comment_message);
    }

    @OnClick(R.id.v_reposts)
    public void onRepostsClick() {
        showNewFuncPopup(NEW_FUNC_REPOST_REQUEST, R.string.new_func_repost_message);
    }

    @OnClick(R.id.v_likes)
    public void onLikesClick() {
        showNewFuncPopup(NEW_FUNC_LIKES_REQUEST, R.string.new_func_likes_message);
    }

    private void showNewFuncPopup(int requestCode, int messageId) {
        SimplePopup.show(getSupportFragmentManager(), requestCode,
                getString(R.string.new_func_title),
                getString(messageId),
                getString(R.string.new_func_positive),
                getString(R.string.new_func_negative));
    }
}
