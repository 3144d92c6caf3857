/*
 * Gson fills response by field name; getItems returns that list as is, or null if the key is
 * absent.
 */
package com.app.social.api.response;

import com.app.social.models.Item;

import java.util.List;

/**
 * The envelope of wall.getById: {"response": [..]}.
 */
public class VkItemsByIdResponse {

    List<Item> response;

    public List<Item> getItems() {
        return response;
    }
}
