/*
 * Displays a swipeable full-screen gallery of the Photo list passed under photos, opening at
 * selected_position and titling the screen with the current index out of the total. Each photo
 * becomes a PhotoView loaded from its optimal full-frame URL and is handed to PhotoPagerAdapter.
 * The page listener keeps the position field in step, so the download button saves the photo being
 * viewed.
 */
package com.app.social.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.social.R;
import com.app.social.activitys.base.BaseActivity;
import com.app.social.adapters.PhotoPagerAdapter;
import com.app.social.models.Photo;
import com.app.social.utils.AndroidUtils;
import com.app.social.utils.download_image.DownloadImageHelper;
import com.app.social.widgets.PhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.pager)
	ViewPager viewPager;

    /**
     * Total shown in the title; set once from the photo list and left at 0 when no list arrives.
     */
    int photoCount;

	/**
	 * Zero-based index of the visible page, read by onDownloadClick.
	 */
	int position = 0;

	List<Photo> photos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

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

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			photos = extras.getParcelableArrayList("photos");
			// getInt returns 0 when the key is absent, so the gallery then opens on the first
			// photo.
			position = extras.getInt("selected_position");
		}

		if (photos != null) {
            photoCount = photos.size();
            List<PhotoView> list = new ArrayList<>();
            for (Photo photo : photos) {
                list.add(new PhotoView(this, photo.getOptimalFullFramePhotoUrl()));
            }
            PhotoPagerAdapter adapter = new PhotoPagerAdapter(list);
            viewPager.setAdapter(adapter);
            viewPager.setPageMargin(AndroidUtils.dp(8));

            // false jumps without animating; the title is set by hand here because the page
            // listener is registered only afterward.
            viewPager.setCurrentItem(position, false);
            setPositionText(position);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    PhotoActivity.this.position = position;
                    setPositionText(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            String value = "";
            for (Photo photo : photos) {
                if (!TextUtils.isEmpty(value)) {
                    value += ",";
                }
                value += photo.getOwnerId() + "_" + photo.getPhotoId() + "_" + photo.getAccessKey();
            }

		}

	}

    private void setPositionText(int position) {
        // Adds one to the zero-based position, so position 1 of 5 photos shows 2, then the from
        // string, then 5.
        setTitle((position + 1) + " " + getString(R.string.from) + " " + photoCount);
    }

	@OnClick(R.id.iv_download)
	public void onDownloadClick() {
		new DownloadImageHelper(this, Collections.singletonList(photos.get(position)), null).execute();
	}
}
