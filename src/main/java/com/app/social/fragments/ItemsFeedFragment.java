/*
 * Shows a group's wall posts in a pull-to-refresh list with paging and search. Online, each page
 * comes from the REST api, runs through a chain of filters, and is saved to the local database.
 * Offline, pages are read back from that database by date. The fields subscription, items, count
 * and totalCount are shared between the first load and load-more, so only one request runs at a
 * time and each page continues where the last one stopped. Click and connection events from the
 * bus open screens, show popups, or reload the feed.
 */
package com.app.social.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.ActiveAndroid;
import com.app.social.BuildConfig;
import com.app.social.R;
import com.app.social.activitys.GifActivity;
import com.app.social.activitys.PhotoActivity;
import com.app.social.activitys.PostDetailActivity;
import com.app.social.admob.express.PostWithAdMobExpressRecyclerAdapter;
import com.app.social.api.Api;
import com.app.social.api.ConnectionToVkApi;
import com.app.social.api.response.VkItemsResponse;
import com.app.social.api.response.VkItemsResponseHolder;
import com.app.social.event.ClickComments;
import com.app.social.event.ClickLikes;
import com.app.social.event.ClickOnGifEvent;
import com.app.social.event.ClickOnPhotoEvent;
import com.app.social.event.ClickOnPostEvent;
import com.app.social.event.ClickPositiveEvent;
import com.app.social.event.ClickReposts;
import com.app.social.event.OnConnectionChangedEvent;
import com.app.social.fragments.base.BaseFragment;
import com.app.social.fragments.popups.SimplePopup;
import com.app.social.models.Item;
import com.app.social.utils.AndroidUtils;
import com.app.social.utils.Errors;
import com.app.social.utils.FH;
import com.app.social.utils.FirebaseConfigHelper;
import com.app.social.utils.FragmentInfo;
import com.app.social.utils.NetworkWatcher;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

public class ItemsFeedFragment extends BaseFragment {

    private static final int NEW_FUNC_COMMENTS_REQUEST = 1;
    private static final int NEW_FUNC_REPOST_REQUEST = 2;
    private static final int NEW_FUNC_LIKES_REQUEST = 3;
    /**
     * Matches a whole text that has at least one character, then a dot and one of these endings,
     * then anything. For example "see site.com now" matches, but "site.com" alone does not match
     * because nothing comes after the ending.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile(".+[.](ru|com|рф|cc|gl|net|org|by|ua).*");

    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    List<Item> items;
    /**
     * Number of items the server returned across all pages loaded so far, counted before
     * filtering. It is used as the offset for the next page.
     */
    long totalCount;
    /**
     * Item total reported by the last response. removeDuplicate compares the next page against it.
     */
    long count;
    PostWithAdMobExpressRecyclerAdapter mAdapter;
    @Bind(R.id.error_view)
    View error;
    @Bind(R.id.content_view)
    View content;
    @Bind(R.id.tv_error_decs)
    TextView errorDesc;
    @Bind(R.id.progress)
    View progress;
    protected Api api;
    MenuItem searchMenuItem;
    SearchView searchView;
    String savedQuary;
    /**
     * Set once when the view is created, and cleared only from the reconnect snackbar. It decides
     * whether getNewsFeedItems reads from the network or from the database.
     */
    private boolean offlineMode;

    public ItemsFeedFragment() {
        // The api is taken at construction, so every later request in this fragment uses this one
        // instance.
        api = ConnectionToVkApi.getInstance().getRestApi();
    }

    @Override
    public FragmentInfo getFragmentInfo() {
        return new FragmentInfo(R.layout.frg_newsfeed)
                .setTitleId(R.string.app_name)
                .initBus()
                .setActionBarMenuId(R.menu.reload_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connectivity is checked only here. Losing the connection later does not switch the
        // fragment to offline mode.
        offlineMode = !NetworkWatcher.isNetworkAvailable(getActivity());
        if (offlineMode) {
            // Request code -1 matches none of the cases in onPositiveClick, so the positive button
            // of this popup sends no event.
            SimplePopup.show(
                    getFragmentManager(),
                    -1,
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message),
                    getString(R.string.no_internet_positive),
                    ""
            );
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets the search widget before reloading, so the widget does not show a query
                // that the refreshed list no longer uses.
                if (searchView != null) {
                    searchView.clearFocus();
                    searchView.setQuery("", false);
                    searchView.setFocusable(false);
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.setIconified(true);
                }
                // Reloads without a query and without a progress overlay, because the list shows
                // its own pull-to-refresh indicator.
                refresh(false);
            }

            @Override
            public void onLoadMore() {
                // Pages on from the last item's date, or from the newest when none is shown.
                // Reuses savedQuary so paging continues the current search.
                subscription = rx.android.app.AppObservable.bindFragment(
                        ItemsFeedFragment.this,
                        getNewsFeedItems(
                                totalCount,
                                items.isEmpty() ? Long.MAX_VALUE : items.get(items.size() - 1).getDate(),
                                savedQuary
                        )
                                .subscribeOn(Schedulers.io())
                )
                        .doOnEach(sub -> subscription = null)
                        .subscribe(holder -> {
                            // In offline mode this becomes Integer.MAX_VALUE. The offline chain
                            // has no removeDuplicate step, so that value is never compared.
                            count = holder.getResponse().getCount();
                            // Appends to the existing list, then hands the whole list back to the
                            // adapter.
                            items.addAll(holder.getResponse().getItems());
                            mAdapter.setBlogPosts(items);
                            mRecyclerView.loadMoreComplete();
                        }, Errors.onError(getActivity()));
            }
        });
        items = new ArrayList<>();
        mAdapter = new PostWithAdMobExpressRecyclerAdapter((AppCompatActivity) getActivity(), getFragmentManager());
        //设置Adapter
        mRecyclerView.setAdapter(mAdapter);

        //触发自动刷新
        refresh(true);

        // Only sets the message text. The error view is shown later, when a refresh reports a
        // count of zero or less.
        errorDesc.setText(R.string.no_items_error_desc);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_reload:
                // The force flag cancels any request still in flight, so the reload is never
                // skipped.
                refresh(true, true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnCloseListener(() -> {
                    // Clears the stored query so that later load-more pages go back to the
                    // unfiltered feed.
                    savedQuary = null;
                    refresh(true, true);
                    return false;
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        AndroidUtils.hideKeyboard(ItemsFeedFragment.this.getContext(), searchView);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Searches on every change of the text, not only on submit. Each change
                        // cancels the previous search request through the force flag in refresh.
                        performSearch(query);
                        return true;
                    }

                });
            }
        }
    }

    /**
     * When new posts appear at the top between page requests, the server's total grows and older
     * posts move down into the next offset. Dropping that many items from the front removes the
     * ones already shown. For example, if count was 100 and the new response says 103, the first 3
     * items are removed. On the first page count is 0, so nothing is removed.
     */
    private Func1<VkItemsResponseHolder, VkItemsResponseHolder> removeDuplicate() {
        return holder -> {
            if (count > 0) {
                long diff = holder.getResponse().getCount() - count;
                for (int i = 0; i < diff; i++) {
                    holder.getResponse().getItems().remove(0);
                }
            }
            return holder;
        };
    }

    private Func1<VkItemsResponseHolder, VkItemsResponseHolder> calculateTotalCount() {
        return holder -> {
            // Adds the raw page size before any filter runs, so the next offset skips every item
            // the server sent, including those filtered out below.
            totalCount += holder.getResponse().getItems().size();
            return holder;
        };
    }

    /**
     * Keeps an item only if it has non-empty text or at least one photo attachment.
     */
    private Func1<VkItemsResponseHolder, VkItemsResponseHolder> removeEmpty() {
        return holder -> {
            Timber.d("removeEmpty");
            List<Item> newItems = new ArrayList<>();
            for (Item item : holder.getResponse().getItems()) {
                if (!TextUtils.isEmpty(item.getText().getText())
                        || (item.getPhotoAttachments() != null && item.getPhotoAttachments().size() > 0)) {
                    newItems.add(item);
                }
            }
            holder.getResponse().setItems(newItems);
            return holder;
        };
    }

    private Func1<VkItemsResponseHolder, VkItemsResponseHolder> removeWithLink() {
        return holder -> {
            Timber.d("removeWithLink");
            List<Item> newItems = new ArrayList<>();
            for (Item item : holder.getResponse().getItems()) {
                // Newlines are replaced with spaces so that LINK_PATTERN's dots can span the whole
                // text, which matches() requires.
                String text = item.getText().getText().replaceAll("\n", " ");
                if (!LINK_PATTERN.matcher(text).matches()) {
                    newItems.add(item);
                }
            }
            holder.getResponse().setItems(newItems);
            return holder;
        };
    }


    /**
     * Drops every item that has at least one video or audio attachment.
     */
    private Func1<VkItemsResponseHolder, VkItemsResponseHolder> removeVideoAndAudio() {
        return holder -> {
            Timber.d("removeVideoAndAudio");
            List<Item> newItems = new ArrayList<>();
            for (Item item : holder.getResponse().getItems()) {
                if ((item.getVideoAttachments() != null && item.getVideoAttachments().size() != 0)
                        || (item.getAudioAttachments() != null && item.getAudioAttachments().size() != 0)) {
                } else {
                    newItems.add(item);
                }
            }
            holder.getResponse().setItems(newItems);
            return holder;
        };
    }

    /**
     * Drops pinned items, items with a non-empty copy history, and items whose text contains any
     * of the listed markup or link substrings.
     */
    private Func1<VkItemsResponseHolder, VkItemsResponseHolder> removePR() {
        return holder -> {
            Timber.d("removePR");
            List<Item> newItems = new ArrayList<>();
            for (Item item : holder.getResponse().getItems()) {
                String text = item.getText().getText();
                if (item.isPinned()
                        || (item.getCopyHistory() != null && item.getCopyHistory().size() != 0)
                        || (!TextUtils.isEmpty(text)
                        && (text.contains("[public")
                        || text.contains("[club")
                        || text.contains("http:")
                        || text.contains("vk.cc")
                        || text.contains("vk.com")))) {
                } else {
                    newItems.add(item);
                }
            }
            holder.getResponse().setItems(newItems);
            return holder;
        };
    }

    /**
     * Keeps the query so that load-more pages continue the same search.
     */
    private void performSearch(String query) {
        savedQuary = query;
        refresh(true, true, savedQuary);
    }

    final void refresh(boolean showProgress) {
        refresh(showProgress, false);
    }

    private void refresh(boolean showProgress, boolean force) {
        refresh(showProgress, force, null);
    }

    /**
     * If a request is already running and force is false, the call does nothing. The counters are
     * reset only when a new request actually starts, so paging begins again at offset 0.
     */
    private void refresh(boolean showProgress, boolean force, String query) {
        if (force && subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (subscription == null) {
            totalCount = 0;
            count = 0;
            //так как прогресс покрывает экран выполним только если не находимся в обновлении
            if (showProgress) {
                progress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                // Makes sure the error view is hidden while the progress overlay is shown.
                showContent();
            }

            subscription = rx.android.app.AppObservable.bindFragment(this,
                    getNewsFeedItems(
                            0L,
                            Long.MAX_VALUE,
                            query
                    )
                            .subscribeOn(Schedulers.io())
            )
                    .doOnEach(sub -> {
                        // Runs for every notification, including errors. This means the progress
                        // overlay is hidden and subscription is cleared even when the request
                        // fails, so a later refresh is not blocked.
                        if (showProgress) {
                            progress.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        subscription = null;
                    })
                    .subscribe(holder -> {
                        count = holder.getResponse().getCount();
                        // Replaces the list, unlike load-more, which appends.
                        items = holder.getResponse().getItems();
                        mAdapter.setBlogPosts(items);
                        mRecyclerView.refreshComplete();
                        // A count of zero or less shows the error view. Offline results report
                        // Integer.MAX_VALUE, so they always show the content view, even when the
                        // list is empty.
                        if (count <= 0) {
                            showError();
                        } else {
                            showContent();
                        }
                    }, Errors.onError(getActivity()));
        }
    }

    /**
     * offset is used only online, and lastItemDate only offline. Passing Long.MAX_VALUE as the
     * date asks for the newest stored items.
     */
    final Observable<VkItemsResponseHolder> getNewsFeedItems(long offset, long lastItemDate, String q) {
        Observable<VkItemsResponseHolder> observable;
        if (!offlineMode) {
            // The token is read from remote config each time a request is built.
            String token = FirebaseConfigHelper.get().getConfig().getString("ser_k");
            // Filters run in a fixed order. The total is counted first, so that removing items
            // cannot change the next offset.
            observable = (TextUtils.isEmpty(q)
                    ? api.getItemsFromVk("-" + BuildConfig.GROUP_ID, offset, token)
                    : api.getItemsFromVk("-" + BuildConfig.GROUP_ID, offset, token, q))
                    .map(calculateTotalCount())
                    .map(removeDuplicate())
                    .map(removeEmpty())
                    .map(removeWithLink())
                    .map(removePR())
                    .map(removeVideoAndAudio())
                    .doOnNext(itemVkItemsResponseHolder -> {
                        Timber.d("doOnNext save");
                        ActiveAndroid.beginTransaction();
                        try {
                            for (Item item : itemVkItemsResponseHolder.getResponse().getItems()) {
                                Item exist = Item.getItem(item.getItemId());
                                // A fresh server item has no local favorite flag, so it is copied
                                // from the stored copy with the same id. This keeps a save from
                                // clearing the user's favorite. New items are not favorite.
                                item.setFavorite(exist != null && exist.isFavorite());
                                item.save();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            // Commits only if setTransactionSuccessful was reached. If any save
                            // throws, the whole page is rolled back and the error moves on down
                            // the chain.
                            ActiveAndroid.endTransaction();
                        }
                    });
        } else {
            // Reads the stored items for the given date when subscribed. Each subscription emits
            // one holder and then completes.
            observable = Observable.create(subscriber -> {
                List<Item> items = Item.getItems(lastItemDate);
                subscriber.onNext(new VkItemsResponseHolder(
                        new VkItemsResponse(Integer.MAX_VALUE, items)
                ));
                subscriber.onCompleted();
            });
        }
        return observable;
    }

    /**
     * Swaps the content and error views. The progress overlay is handled separately in refresh.
     */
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
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        // Passes the photo list and the tapped index to the photo screen as extras.
        intent.putParcelableArrayListExtra("photos", (ArrayList) event.getPhotos());
        intent.putExtra("selected_position", event.getPosition());
        getActivity().startActivity(intent);
    }

    @Subscribe
    public void onGifClick(ClickOnGifEvent event) {
        GifActivity.start(getContext(), event);
    }

    @Subscribe
    public void onPostClick(ClickOnPostEvent event) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // Passes the tapped item to the detail screen as an extra.
        intent.putExtra("item", event.getItem());
        getActivity().startActivity(intent);
    }

    /**
     * The likes, reposts and comments handlers all show the same kind of popup. Each passes its
     * own request code, and onPositiveClick maps that code back to an event.
     */
    @Subscribe
    public void onNewFunctional(ClickLikes event) {
        SimplePopup.show(
                getFragmentManager(),
                NEW_FUNC_LIKES_REQUEST,
                getString(R.string.new_func_title),
                getString(R.string.new_func_likes_message),
                getString(R.string.new_func_positive),
                getString(R.string.new_func_negative)
        );
    }

    @Subscribe
    public void onNewFunctional(ClickReposts event) {
        SimplePopup.show(
                getFragmentManager(),
                NEW_FUNC_REPOST_REQUEST,
                getString(R.string.new_func_title),
                getString(R.string.new_func_repost_message),
                getString(R.string.new_func_positive),
                getString(R.string.new_func_negative)
        );
    }

    @Subscribe
    public void onNewFunctional(ClickComments event) {
        SimplePopup.show(
                getFragmentManager(),
                NEW_FUNC_COMMENTS_REQUEST,
                getString(R.string.new_func_title),
                getString(R.string.new_func_comment_message),
                getString(R.string.new_func_positive),
                getString(R.string.new_func_negative)
        );
    }

    @Subscribe
    public void onConnectionChange(OnConnectionChangedEvent connectionChangedEvent) {
        // Reacts only when the connection comes back. The snackbar stays until its action is
        // tapped, and the tap leaves offline mode and forces a reload from the network.
        if (connectionChangedEvent.isHaveConnection()) {
            Snackbar.make(getView(), R.string.on_live, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.sure_reload, view -> {
                        offlineMode = false;
                        refresh(true, true);
                    })
                    .show();
        }
    }

    @Subscribe
    public void onPositiveClick(ClickPositiveEvent positiveEvent) {
        // Only the three request codes used by this fragment's popups send an event. Any other
        // code, including the -1 of the offline popup, is ignored.
        switch (positiveEvent.getRequestCode()) {
            case NEW_FUNC_COMMENTS_REQUEST:
                FH.sendEvent(FH.EVENT_NEW_FUNC_COMMENT_LIST);
                break;
            case NEW_FUNC_REPOST_REQUEST:
                FH.sendEvent(FH.EVENT_NEW_FUNC_REPOST_LIST);
                break;
            case NEW_FUNC_LIKES_REQUEST:
                FH.sendEvent(FH.EVENT_NEW_FUNC_LIKES_LIST);
                break;
        }
    }

}
