package com.app.social.utils;

/**
 * What a BaseFragment needs to set itself up: its layout, title, menu and Bus registration.
 */
public class FragmentInfo {
    private final int layoutId;
    private int titleId;
    private boolean initBus;
    private int actionBarMenuId;

    public FragmentInfo(int layoutId) {
        this.layoutId = layoutId;
    }

    public FragmentInfo setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public FragmentInfo initBus() {
        this.initBus = true;
        return this;
    }

    public FragmentInfo setActionBarMenuId(int actionBarMenuId) {
        this.actionBarMenuId = actionBarMenuId;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isInitBus() {
        return initBus;
    }

    /**
     * 0 means the fragment has no options menu.
     */
    public int getActionBarMenuId() {
        return actionBarMenuId;
    }
}
