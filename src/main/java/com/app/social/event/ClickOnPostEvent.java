/*
 * Immutable event carrying the tapped post; the Item reference is kept as given.
 */
package com.app.social.event;

import com.app.social.models.Item;

public class ClickOnPostEvent {
    private final Item item;

    public ClickOnPostEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
