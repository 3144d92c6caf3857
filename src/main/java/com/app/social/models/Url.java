package com.app.social.models;

/**
 * A link; in JSON a plain string (see UrlDeserializer).
 */
public class Url {

    String url;

    public Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
