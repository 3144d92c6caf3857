/*
 * Shows a fixed set of the app group's posts, listed in the resource array posts_id_for_check and
 * fetched with wall.getById through the ConnectionToVkApi client. refresh builds the
 * comma-separated posts parameter, reads an access token from the remote config helper, and shows
 * the result in an XRecyclerView with the ad-aware adapter, switching between the content and
 * error views. Failures also go to Errors. Bus events open photo, GIF and post screens the same
 * way as in the favorites feed.
 */
package com.app.social.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.app.social.BuildConfig;
import com.app.social.R;
import com.app.social.activitys.GifActivity;
import com.app.social.activitys.PhotoActivity;
import com.app.social.activitys.PostDetailActivity;
import com.app.social.admob.express.PostWithAdMobExpressRecyclerAdapter;
import com.app.social.api.Api;
import com.app.social.api.ConnectionToVkApi;
import com.app.social.api.response.VkItemsByIdResponse;
import com.app.social.event.ClickOnGifEvent;
import com.app.social.event.ClickOnPhotoEvent;
import com.app.social.event.ClickOnPostEvent;
import com.app.social.fragments.base.BaseFragment;
import com.app.social.models.Item;
import com.app.social.utils.Errors;
import com.app.social.utils.FirebaseConfigHelper;
import com.app.social.utils.FragmentInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GpCheckFragment extends BaseFragment {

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

    private List<Item> items;
    /**
     * Unlike AppsListFragment, this fragment takes its client from ConnectionToVkApi, so
     * getPostsById goes to that client's endpoint.
     */
    protected Api api = ConnectionToVkApi.getInstance().getRestApi();


    @Override
    public FragmentInfo getFragmentInfo() {
        return new FragmentInfo(R.layout.frg_newsfeed)
                .setTitleId(R.string.app_name)
                .initBus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches the same fixed set again. onLoadMore does nothing
                // because there are no more pages.
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        items = new ArrayList<>();

        mAdapter = new PostWithAdMobExpressRecyclerAdapter((AppCompatActivity) getActivity(), getFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
        refresh();
        errorDesc.setText(R.string.no_items_error_desc);
    }

    private void refresh() {
        // Every id except the last is written with a trailing comma, and the last one is added
        // after the loop. Each entry is the negated group id, an underscore, then the post id.
        // Example: GROUP_ID "100" and ids {5, 7} give "-100_5,-100_7".
        int ids[] = getResources().getIntArray(R.array.posts_id_for_check);
        String itemsId = "";
        for (int i = 0; i < ids.length - 1; i++) {
            itemsId += "-" + BuildConfig.GROUP_ID + "_" + ids[i] + ",";
        }
        itemsId += "-" + BuildConfig.GROUP_ID + "_" + ids[ids.length - 1];
        // The token is read from the remote config each time refresh runs.
        String token = FirebaseConfigHelper.get().getConfig().getString("ser_k");
        // The token is sent as the access_token query parameter.
        AppObservable.bindFragment(this, api.getPostsById(itemsId, token))
                .subscribeOn(Schedulers.io()).doOnEach(result -> {
                    // Fires on success, error and completion alike, so the progress view is hidden
                    // whatever the outcome.
                    progress.setVisibility(View.GONE);
                }).subscribe(response -> {
                    items = response.getItems();
                    mAdapter.setBlogPosts(items);
                    mRecyclerView.refreshComplete();
                    showContent();
                }, e -> {
                    // The error handler is a custom lambda, so it ends the pull-to-refresh
                    // indicator and shows the error view itself. It then passes the exception to
                    // the handler from Errors.onError by calling it directly.
                    mRecyclerView.refreshComplete();
                    showError();
                    Errors.onError(getActivity()).call(e);
                });
    }

    private void showError() {
        content.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        content.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    @Subscribe
    public void onPhotoClick(ClickOnPhotoEvent event) {
        // Starts the photo screen with the full photo list and the clicked position.
        Intent intentPhoto = new Intent(getActivity(), PhotoActivity.class);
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
        // The Item goes in as an Intent extra, so it must be Parcelable or Serializable.
        Intent intentPost = new Intent(getActivity(), PostDetailActivity.class);
        intentPost.putExtra("item", event.getItem());
        getActivity().startActivity(intentPost);
    }
}
