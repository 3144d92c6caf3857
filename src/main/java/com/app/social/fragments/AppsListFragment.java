/*
 * Shows a vertical list of groups from our_apps.json, leaving out the group whose id matches
 * BuildConfig.GROUP_ID. Each onResume shows the progress bar and requests the list on the IO
 * scheduler, bound to the fragment. The first notification swaps the progress bar for the list,
 * removeSelf filters the result, and a new CommonAdapter built with GroupHolder.CREATOR is
 * installed. Failures go to Errors.onError.
 */
package com.app.social.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.app.social.BuildConfig;
import com.app.social.R;
import com.app.social.adapters.CommonAdapter;
import com.app.social.adapters.holders.GroupHolder;
import com.app.social.api.Api;
import com.app.social.api.ConnectionToFirebase;
import com.app.social.fragments.base.BaseFragment;
import com.app.social.models.Group;
import com.app.social.utils.Errors;
import com.app.social.utils.FragmentInfo;

import rx.android.app.AppObservable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AppsListFragment extends BaseFragment {

    @Bind(R.id.rv_app_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.progress)
    View progressBar;

    /**
     * Taken from the singleton when the fragment object is constructed.
     */
    protected Api api = ConnectionToFirebase.getInstance().getRestApi();


    @Override
    public FragmentInfo getFragmentInfo() {
        return new FragmentInfo(R.layout.frg_apps_list).setTitleId(R.string.our_apps);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment comes back to
        // the foreground.
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        subscription = AppObservable.bindFragment(this,
                api.getGroups()
                        .subscribeOn(Schedulers.io()))
                .doOnEach(result -> {
                    progressBar.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    subscription = null;
                })
                .map(removeSelf())
                .subscribe(list -> {
                    mRecyclerView.setAdapter(new CommonAdapter<>(GroupHolder.CREATOR, list));
                }, Errors.onError(getActivity()));
    }

    // Drops this app's own group from the list
    private Func1<List<Group>, List<Group>> removeSelf() {
        // Ids are compared as decimal strings, so only an exact match is dropped.
        return groups -> {
            // The filtered groups go into a new list, and the response list is left unchanged.
            List<Group> goodGroups = new ArrayList<>();
            for (Group g : groups) {
                // Example: with GROUP_ID "123" and groups with ids 123 and 456, only 456 is kept.
                if (!TextUtils.equals(BuildConfig.GROUP_ID, Long.toString(g.getId()))) {
                    goodGroups.add(g);
                }
            }
            return goodGroups;
        };
    }
}
