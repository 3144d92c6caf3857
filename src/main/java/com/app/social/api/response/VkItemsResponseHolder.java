package com.app.social.api.response;

/**
 * The envelope of wall.get and wall.search: {"response": {"count": .., "items": [..]}}.
 */
public class VkItemsResponseHolder {

    VkItemsResponse response;

    public VkItemsResponseHolder(VkItemsResponse response) {
        this.response = response;
    }

    public VkItemsResponse getResponse() {
        return response;
    }
}
