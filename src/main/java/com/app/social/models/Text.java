package com.app.social.models;

/**
 * A post or link text; in JSON a plain string (see TextDeserializer).
 */
public class Text {

    private static final int SHORT_LENGTH = 300;

    String text;

    public Text(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /**
     * The list shows at most SHORT_LENGTH characters, cut with an ellipsis.
     */
    public String getShortText() {
        return text.length() <= SHORT_LENGTH ? text : text.substring(0, SHORT_LENGTH) + "…";
    }
}
