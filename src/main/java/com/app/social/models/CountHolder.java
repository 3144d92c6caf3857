package com.app.social.models;

/**
 * VK's {"count": n} objects: comments, likes and reposts.
 */
public class CountHolder {

    int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
