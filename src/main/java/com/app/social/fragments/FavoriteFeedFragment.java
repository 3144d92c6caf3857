/*
 * Shows the favorite posts from Item.getFavoriteItems in an XRecyclerView with an ad-aware
 * adapter, and opens photo, GIF and post screens in response to bus events. The load is wrapped in
 * an Observable that emits one VkItemsResponseHolder, so it goes through the same subscribe path
 * as the network feeds. refresh runs it on the IO scheduler, fills the adapter and switches
 * between the content and error views. A new load starts only while the shared subscription field
 * is null, and the reload menu item cancels a running load first.
 */
package com.app.social.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.app.social.R;
import com.app.social.activitys.GifActivity;
import com.app.social.activitys.PhotoActivity;
import com.app.social.activitys.PostDetailActivity;
import com.app.social.admob.express.PostWithAdMobExpressRecyclerAdapter;
import com.app.social.api.response.VkItemsResponse;
import com.app.social.api.response.VkItemsResponseHolder;
import com.app.social.event.ClickOnGifEvent;
import com.app.social.event.ClickOnPhotoEvent;
import com.app.social.event.ClickOnPostEvent;
import com.app.social.event.OnConnectionChangedEvent;
import com.app.social.fragments.base.BaseFragment;
import com.app.social.fragments.popups.SimplePopup;
import com.app.social.models.Item;
import com.app.social.utils.Errors;
import com.app.social.utils.FH;
import com.app.social.utils.FragmentInfo;
import com.app.social.utils.NetworkWatcher;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.android.app.AppObservable;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteFeedFragment extends BaseFragment {

    @Bind(R.id.content_view)
    View content;
    @Bind(R.id.error_view)
    View error;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.progress)
    View progress;
    @Bind(R.id.tv_error_decs)
    TextView errorDesc;
    private PostWithAdMobExpressRecyclerAdapter mAdapter;
    private ProgressDialog progressDialog;

    /**
     * Replaced as a whole on each load, not appended to.
     */
    private List<Item> items;

    @Override
    public FragmentInfo getFragmentInfo() {
        return new FragmentInfo(R.layout.frg_newsfeed)
                .setTitleId(R.string.app_name)
                .initBus()
                .setActionBarMenuId(R.menu.reload);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The popup is only a warning; loading favorites goes ahead either way.
        boolean networkIsUnavailable = !NetworkWatcher.isNetworkAvailable(getActivity());
        if (networkIsUnavailable) {
            SimplePopup.show(getFragmentManager(), -1, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message), getString(R.string.no_internet_positive), "");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Load-more is off because one emission already carries every favorite, and onLoadMore
        // does nothing.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, so the list stays on screen under XRecyclerView's
                // own header indicator. refreshComplete in the subscriber ends that indicator.
                refresh(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        items = new ArrayList<>();

        mAdapter = new PostWithAdMobExpressRecyclerAdapter((AppCompatActivity) getActivity(), getFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
        // The first load uses the full-screen progress view.
        refresh(true);
        FH.sendEvent(FH.EVENT_OPEN_FAVORITE_SCREEN);
        errorDesc.setText(R.string.no_favorite_items_error_desc);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the reload item is handled here, so the menu event is consumed.
        boolean val = true;

        switch (item.getItemId()) {

            case R.id.action_reload:
                // The menu reload cancels any load in progress and starts again with the progress
                // view.
                refresh(true, true);
                break;

            default:
                val = super.onOptionsItemSelected(item);
                break;

        }

        return val;
    }

    private void refresh(boolean needToShowLoadingIndicator) {
        refresh(needToShowLoadingIndicator, false);
    }

    private void refresh(boolean needToShowLoadingIndicator, boolean cancelPrevious) {
        // Unsubscribing stops doOnEach from ever running for the old load, so subscription must be
        // cleared here. Otherwise the null check below would skip the new load.
        if (cancelPrevious && subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (subscription == null) {
            if (needToShowLoadingIndicator) {
                progress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                // Hides an error view left from an earlier empty result while the new load runs.
                showContent();
            }
            subscription = AppObservable.bindFragment(this,
                    getNewsFeedItems()
                            .subscribeOn(Schedulers.io()))
                    .doOnEach(result -> {
                        if (needToShowLoadingIndicator) {
                            progress.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        subscription = null;
                    })
                    .subscribe(holder -> {
                        VkItemsResponse response = holder.getResponse();
                        items = response.getItems();
                        mAdapter.setBlogPosts(items);
                        mRecyclerView.refreshComplete();
                        // With no favorites the size is 0, so the error view shows the
                        // no_favorite_items_error_desc text set in onViewCreated.
                        if (items.size() <= 0) showError();
                        else showContent();
                    }, Errors.onError(getActivity()));

        }
    }

    private void showError() {
        content.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        content.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    private Observable<VkItemsResponseHolder> getNewsFeedItems() {
        // The favorites are read when the Observable is subscribed, which happens on the IO thread
        // because of subscribeOn. Each refresh reads them again, so changes appear on the next
        // load, and the Observable completes right after its single emission.
        return Observable.create((emitter) -> {
            List<Item> items = Item.getFavoriteItems();
            emitter.onNext(new VkItemsResponseHolder(new VkItemsResponse(Integer.MAX_VALUE, items)));
            emitter.onCompleted();
        });
    }

    @Subscribe
    public void onPhotoClick(ClickOnPhotoEvent event) {
        Intent intentPhoto = new Intent(getActivity(), PhotoActivity.class);
        // The cast works only if getPhotos returns an ArrayList. The clicked position goes along
        // so the photo screen can start at it.
        intentPhoto.putParcelableArrayListExtra("photos", (ArrayList<? extends Parcelable>) event.getPhotos());
        intentPhoto.putExtra("selected_position", event.getPosition());
        getActivity().startActivity(intentPhoto);
    }

    @Subscribe
    public void onGifClick(ClickOnGifEvent event) {
        GifActivity.start(getContext(), event);
    }

    @Subscribe
    public void onPostClick(ClickOnPostEvent event) {
        Intent intentPost = new Intent(getActivity(), PostDetailActivity.class);
        // The Item goes in as an Intent extra, so it must be Parcelable or Serializable.
        intentPost.putExtra("item", event.getItem());
        getActivity().startActivity(intentPost);
    }

    @Subscribe
    public void onConnectionChange(OnConnectionChangedEvent event) {
        // Only a regained connection shows anything. The snackbar is indefinite, so it stays until
        // it is dismissed or replaced.
        if (event.isHaveConnection()) {
            Snackbar.make(getView(), R.string.on_live, Snackbar.LENGTH_INDEFINITE).show();
        }
    }
}
