/*
 * Shows one feed Item passed in the intent under item: its comment, like and repost counts, its
 * text and date, a photo block, an optional link card, a favorite star, and a promotion for
 * another app chosen at random. Toolbar buttons share or download the post's photos and gifs, and
 * the link card opens its URL in a browser. The @Subscribe methods open PhotoActivity or
 * GifActivity for taps in the photo block and log an FH event for each new-feature request code.
 */
package com.app.social.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.social.R;
import com.app.social.activitys.base.ActivityWithLikesCommentsReposts;
import com.app.social.event.ClickOnGifEvent;
import com.app.social.event.ClickOnPhotoEvent;
import com.app.social.event.ClickPositiveEvent;
import com.app.social.models.Item;
import com.app.social.models.Link;
import com.app.social.models.NewApp;
import com.app.social.models.Photo;
import com.app.social.utils.FH;
import com.app.social.utils.FavoriteHelper;
import com.app.social.utils.NewsFeedHelper;
import com.app.social.utils.OurAppHelper;
import com.app.social.utils.ShareHelper;
import com.app.social.utils.download_image.DownloadImageHelper;
import com.app.social.widgets.NewOurAppView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PostDetailActivity extends ActivityWithLikesCommentsReposts {

	@Bind(R.id.our_app_view)
	NewOurAppView newOurAppView;

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.tv_text)
	TextView text;

	@Bind(R.id.tv_date)
	TextView date;

	@Bind(R.id.lw_photos)
	LinearLayout photosLayout;

	@Bind(R.id.v_link)
	public View linkView;

	@Bind(R.id.tv_link_body)
	public TextView linkBody;

	@Bind(R.id.tv_link_title)
	public TextView linkTitle;

	@Bind(R.id.iv_star)
	public ImageView star;

	/**
	 * Link attachment of the current item, kept so onLinkClick can open it; null when the item has
	 * none, in which case the link card is hidden.
	 */
	Link link;

	@Bind(R.id.tv_comments_count)
	TextView commentsCount;

	@Bind(R.id.tv_like_count)
	TextView likeCount;

	@Bind(R.id.tv_repost_count)
	TextView repostCount;

	/**
	 * Post being shown; stays null if the intent lacks the item extra, and the views then keep
	 * their layout defaults.
	 */
	Item currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);

		ButterKnife.bind(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		currentItem = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currentItem = extras.getParcelable("item");
		}
		if (currentItem != null) {

			commentsCount.setText(Integer.toString(currentItem.getComments().getCount()));
			likeCount.setText(Integer.toString(currentItem.getLikes().getCount()));
			repostCount.setText(Integer.toString(currentItem.getReposts().getCount()));

			// Null or empty text hides the view rather than leaving a blank gap.
			if (TextUtils.isEmpty(currentItem.getText().getText())) {
				text.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.VISIBLE);
				// The SPANNABLE buffer lets spans be applied to the text after it is set.
				text.setText(currentItem.getText().getText(), TextView.BufferType.SPANNABLE);
			}

			date.setText(currentItem.getDateStr(this));

			currentItem.getPhotoAttachments();
			NewsFeedHelper.showPhotos(currentItem, photosLayout, this);

			link = currentItem.getLinkAttachment();
			if (link != null) {
				linkView.setVisibility(View.VISIBLE);
				linkBody.setText(link.getUrl().getUrl());
				linkTitle.setText(link.getTitle().getText());
			} else {
				linkView.setVisibility(View.GONE);
			}

            // The star's selected state mirrors isFavorite on open; clicks are handed to
            // FavoriteHelper along with the star view and fragment manager.
            star.setSelected(currentItem.isFavorite());
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoriteHelper.onClick(PostDetailActivity.this,
                            getSupportFragmentManager(),
                            currentItem,
                            star
                    );
                }
            });

		}
        // Logged whether or not an item was supplied.
        FH.sendEvent(FH.EVENT_POST_DETAILS_SHOW);

        tryShowNewApp();
	}

    private void tryShowNewApp() {
        // A null result skips setData and logs only the absence event.
        NewApp newApp = OurAppHelper.get().getRandom();
        if (newApp != null) {
            FH.sendEvent(FH.EVENT_NEW_APP_AD_SHOW);
            // Unlike NewAppActivity, which passes true and a close callback, this inline use
            // passes false and no listener.
            newOurAppView.setData(newApp, false, null);
        } else {
            FH.sendEvent(FH.EVENT_HAVE_NOT_NEW_APP_AD);
        }
    }


    @OnClick(R.id.v_link)
	public void onLinkClick() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The card is visible only when link is non-null, and a GONE view takes no clicks, so this
		// runs only with a link set.
		i.setData(Uri.parse(link.getUrl().getUrl()));
		startActivity(i);
	}

	@OnClick(R.id.iv_share)
	public void onShareClick() {
		// Shares photos, gifs and text together in one call.
		ShareHelper.get(this)
				.execute(currentItem.getPhotoAttachments(), currentItem.getGifAttachments(), currentItem.getText().getText());
	}

	@OnClick(R.id.iv_download)
	public void onDownloadClick() {
		DownloadImageHelper helper = new DownloadImageHelper(this, currentItem.getPhotoAttachments(), currentItem.getGifAttachments());
		helper.execute();
	}


    @Subscribe
    public void onPhotoClick(ClickOnPhotoEvent event) {
        Intent intent = new Intent(this, PhotoActivity.class);
        // putParcelableArrayListExtra takes an ArrayList, hence the cast of getPhotos;
        // PhotoActivity reads the list back under the same photos and selected_position keys.
        ArrayList<Photo> photos = (ArrayList<Photo>) event.getPhotos();
        intent.putParcelableArrayListExtra("photos", photos);
        intent.putExtra("selected_position", event.getPosition());
        startActivity(intent);
    }

	@Subscribe
	public void onGifClick(ClickOnGifEvent event) {
		GifActivity.start(this, event);
	}

    @Subscribe
    public void onPositiveClick(ClickPositiveEvent event) {
        // Any other code sends no event.
        switch (event.getRequestCode()) {
            // Each request code maps to one FH event, and codes outside these three are ignored.
            case NEW_FUNC_LIKES_REQUEST:
                FH.sendEvent(FH.EVENT_NEW_FUNC_LIKES_DETAIL);
                break;
            case NEW_FUNC_REPOST_REQUEST:
                FH.sendEvent(FH.EVENT_NEW_FUNC_REPOST_DETAIL);
                break;
            case NEW_FUNC_COMMENTS_REQUEST:
                FH.sendEvent(FH.EVENT_NEW_FUNC_COMMENT_DETAIL);
                break;
        }
    }
}
