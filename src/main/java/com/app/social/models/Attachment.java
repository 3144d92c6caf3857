package com.app.social.models;

import com.google.gson.JsonObject;

/**
 * One entry of a post's attachments; type names which of the other fields is set.
 */
public class Attachment {

    String type;
    Photo photo;
    Document doc;
    Link link;
    JsonObject video;
    JsonObject audio;
}
