package com.app.social.event;

public class ClickPositiveEvent {
    private final int requestCode;
    private final String tag;

    /**
     * tag is the popup's entered text, or null when it has no text field.
     */
    public ClickPositiveEvent(int requestCode, String tag) {
        this.requestCode = requestCode;
        this.tag = tag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTag() {
        return tag;
    }
}
