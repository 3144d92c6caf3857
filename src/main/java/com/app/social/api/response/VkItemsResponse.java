package com.app.social.api.response;

import com.app.social.models.Item;

import java.util.List;

public class VkItemsResponse {

    /**
     * The server's total number of posts, not the size of this page.
     */
    int count;
    List<Item> items;

    public VkItemsResponse(int count, List<Item> items) {
        this.count = count;
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
