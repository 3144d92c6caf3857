/*
 * Subclasses supply a FragmentInfo, and the lifecycle callbacks read it to inflate the layout,
 * bind views, set the activity title, inflate a menu and join the Bus. A zero title or menu id
 * means none. Bus registration covers only the span from onStart to onStop. onDestroyView releases
 * the subscription and the view bindings before calling super.
 */
package com.app.social.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.app.social.utils.Bus;
import com.app.social.utils.FragmentInfo;

import rx.Subscription;

/**
 * Sets a fragment up from its FragmentInfo: layout, ButterKnife bindings, title, options menu
 * and Bus registration.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The pending load, if any; it is cancelled when the view is destroyed.
     */
    protected Subscription subscription;

    private FragmentInfo fragmentInfo;

    public abstract FragmentInfo getFragmentInfo();

    // Built on first use, so subclass fields are already initialised when getFragmentInfo runs.
    private FragmentInfo info() {
        if (fragmentInfo == null) {
            fragmentInfo = getFragmentInfo();
        }
        return fragmentInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(info().getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // Without setHasOptionsMenu, onCreateOptionsMenu is never called and the menu id would
        // have no effect.
        if (info().getActionBarMenuId() != 0) {
            setHasOptionsMenu(true);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (info().getTitleId() != 0) {
            getActivity().setTitle(info().getTitleId());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (info().getActionBarMenuId() != 0) {
            inflater.inflate(info().getActionBarMenuId(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both this check and the one in onStop read the cached info, so every register is matched
        // by one unregister.
        if (info().isInitBus()) {
            Bus.register(this);
        }
    }

    @Override
    public void onStop() {
        if (info().isInitBus()) {
            Bus.unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // ButterKnife clears the bound fields here, so code running after this point must not
        // touch them.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
