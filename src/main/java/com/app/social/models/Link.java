/*
 * Read-only pair of a link's Url and its Text title.
 */
package com.app.social.models;

public class Link {

    Url url;
    Text title;

    public Url getUrl() {
        return url;
    }

    public Text getTitle() {
        return title;
    }
}
