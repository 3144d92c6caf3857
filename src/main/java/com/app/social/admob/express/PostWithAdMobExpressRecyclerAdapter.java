/*
 * Shows a news feed in a RecyclerView with AdMob native express ads mixed in among the posts. An
 * AdMobExpressAdAdapter built in the constructor holds the combined list: it supplies the item
 * count, the item at each position and whether that position holds an ad. Binding uses that answer
 * to pick between a post layout, filled with text, photos, a link and click listeners that mostly
 * post events to Bus, and an ad container that receives the ad view. A counter shared across binds
 * limits how many rating prompts appear, and destroy passes on to the ad adapter.
 */
package com.app.social.admob.express;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.social.R;
import com.app.social.adapters.holders.NewsFeedViewHolder;
import com.app.social.event.ClickComments;
import com.app.social.event.ClickLikes;
import com.app.social.event.ClickOnPostEvent;
import com.app.social.event.ClickReposts;
import com.app.social.models.Item;
import com.app.social.models.Link;
import com.app.social.models.Photo;
import com.app.social.utils.Bus;
import com.app.social.utils.FH;
import com.app.social.utils.FavoriteHelper;
import com.app.social.utils.NewsFeedHelper;
import com.app.social.utils.ShareHelper;
import com.app.social.utils.StateHolder;
import com.app.social.utils.download_image.DownloadImageHelper;
import com.google.android.gms.ads.NativeExpressAdView;

import timber.log.Timber;

import java.util.List;

public class PostWithAdMobExpressRecyclerAdapter extends RecyclerView.Adapter {
	/**
	 * View types returned by getItemViewType and handled by both onCreateViewHolder and
	 * onBindViewHolder.
	 */
	protected static final int VIEW_TYPE_NORMAL = 0;
	protected static final int VIEW_TYPE_AD = 1;

	private LayoutInflater mInflater;
	private AppCompatActivity mActivity;
	private AdMobExpressAdAdapter mAdAdapter;
	private FragmentManager fragmentManager;

	public PostWithAdMobExpressRecyclerAdapter(final AppCompatActivity activity, final FragmentManager fragmentManager) {
		this.mInflater = LayoutInflater.from(activity);
		this.mActivity = activity;
		this.fragmentManager = fragmentManager;

		// The ad adapter owns the merged list of posts and ads, so a change in its ad count must
		// refresh the whole RecyclerView.
		mAdAdapter = new AdMobExpressAdAdapter(mActivity) {
			@Override
			public void onAdCountChanged() {
				PostWithAdMobExpressRecyclerAdapter.this.notifyDataSetChanged();
			}
		};
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the merged list, so it names a slot rather than a post and
		// changes when ads shift posts.
		return position;
	}

	@Override
	public int getItemCount() {
		return mAdAdapter.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The casts in onBindViewHolder rely on getItem returning a NativeExpressAdView wherever
		// this is true and an Item everywhere else.
		boolean isAd = mAdAdapter.canShowAdAtPosition(position);
		return isAd ? VIEW_TYPE_AD : VIEW_TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null only for a view type other than the two that getItemViewType returns.
		RecyclerView.ViewHolder viewHolder = null;
		View v = null;

		switch (viewType) {
			case VIEW_TYPE_NORMAL:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_newfsfeed, parent, false);
				viewHolder = new NewsFeedViewHolder(v);
				v.setTag(viewHolder);
				break;
			case VIEW_TYPE_AD:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_admob_ad_container, parent, false);
				viewHolder = new AdViewHolder(v);
				v.setTag(viewHolder);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is asked of the ad adapter again at bind time, not read from the holder, so
		// both must agree for the cast to hold.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_NORMAL:
				loadPostInView((NewsFeedViewHolder) holder, (Item) getItem(position), position);
				break;
			case VIEW_TYPE_AD:
				NativeExpressAdView adView = (NativeExpressAdView) getItem(position);
				loadAdInView((AdViewHolder) holder, adView);
				break;
		}
	}

	/**
	 * Posts go to the ad adapter, which places ads among them before the count and positions are
	 * read again.
	 */
	public void setBlogPosts(List<Item> items) {
		mAdAdapter.setData(items);
		notifyDataSetChanged();
	}

	public void destroy() {
		mAdAdapter.destroy();
	}

	/**
	 * Any failure while moving the ad is swallowed and only reported through an FH event, so
	 * binding goes on.
	 */
	public void loadAdInView(AdViewHolder holder, NativeExpressAdView ad) {
		try {
			// A recycled holder still shows the ad of its previous position, and an ad still
			// shown elsewhere must leave that container first.
			holder.adContainer.removeAllViews();
			if (ad.getParent() != null) {
				((ViewGroup) ad.getParent()).removeView(ad);
			}
			holder.adContainer.addView(ad);
		} catch (Exception ignored) {
			FH.sendEvent(FH.EVENT_AD_SHOW_FAILED);
		}
	}

	/**
	 * Counts rating prompts shown by this adapter instance; each bind that shows one adds one,
	 * including rebinding the same post.
	 */
	private int estimateShowCount = 0;

	private void loadPostInView(final NewsFeedViewHolder holder, final Item item, int position) {
		holder.commentsCount.setText(Integer.toString(item.getComments().getCount()));
		holder.likeCount.setText(Integer.toString(item.getLikes().getCount()));
		holder.repostCount.setText(Integer.toString(item.getReposts().getCount()));

		// Both branches set visibility because a recycled holder keeps the state of the post it
		// showed before.
		if (TextUtils.isEmpty(item.getText().getText())) {
			holder.text.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(item.getText().getShortText(), TextView.BufferType.SPANNABLE);
		}

		holder.date.setText(item.getDateStr(mActivity));

		final List<Photo> photoAttachments = item.getPhotoAttachments();

		NewsFeedHelper.showPhotos(item, holder.photosLayout, mActivity);

		final Link linkAttachment = item.getLinkAttachment();
		// Without a link the whole link view is hidden, so its text fields are left as they were.
		if (linkAttachment != null) {
			holder.linkView.setVisibility(View.VISIBLE);
			holder.linkBody.setText(linkAttachment.getUrl().getUrl());
			holder.linkTitle.setText(linkAttachment.getTitle().getText());
		} else {
			holder.linkView.setVisibility(View.GONE);
		}

		holder.linkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(linkAttachment.getUrl().getUrl()));
				mActivity.startActivity(intent);
			}
		});

		holder.star.setSelected(item.isFavorite());

		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bus.event(new ClickOnPostEvent(item));
			}
		});

		holder.comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bus.event(new ClickComments());
			}
		});
		holder.reposts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bus.event(new ClickReposts());
			}
		});
		holder.likes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bus.event(new ClickLikes());
			}
		});

		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareHelper.get(mActivity).execute(photoAttachments, item.getGifAttachments(), item.getText().getText());
			}
		});

		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new DownloadImageHelper(mActivity, photoAttachments, item.getGifAttachments()).execute();
			}
		});

		holder.star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FavoriteHelper.onClick(mActivity, fragmentManager, item, holder.star);
			}
		});

		// The prompt is re-initialised on each bind that shows it.
		if (canShowEstimateAtPosition(position)) {
			holder.estimateView.setVisibility(View.VISIBLE);
			holder.estimateView.init();
			estimateShowCount++;
		} else {
			holder.estimateView.setVisibility(View.GONE);
		}
	}

	private boolean canShowEstimateAtPosition(int position) {
		// All four must hold: fewer prompts shown than the position allows, no stored review flag,
		// a start count above 1, and fewer than 3 stored "no" answers.
		return estimateShowCount < getEstimateViewCount(position)
		  && !StateHolder.get(mActivity).getBoolean("app_reviewed", false)
		  && StateHolder.get(mActivity).getInt("app_first_start", 0) > 1
		  && StateHolder.get(mActivity).getInt("app_estimate_answer_no_count", 0) < 3;
	}

	// No estimate views before position 40, one up to 60, then one per 60 positions.
	private int getEstimateViewCount(int position) {
		Timber.d("getEstimateViewCount " + position);
		// Worked values: position 39 gives 0, 45 gives 1, 100 gives 100 / 60 = 1, 120 gives 2 and
		// 185 gives 3.
		return position < 40 ? 0
		  : position >= 40 && position < 60 ? 1
		  : position / 60;
	}

	/**
	 * Returns an Item or a NativeExpressAdView depending on the position, which is why the return
	 * type is Object.
	 */
	public Object getItem(int position) {
		return mAdAdapter.getItem(position);
	}

	/**
	 * Holds only the frame that an ad view is added to; ButterKnife fills adContainer from the
	 * inflated layout.
	 */
	public static class AdViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.ad_container)
		FrameLayout adContainer;

		View view;

		public AdViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			this.view = view;
		}
	}

}
