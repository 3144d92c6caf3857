/*
 * Bus event carrying one popup request code, so a subscriber can tell which popup answered.
 */
package com.app.social.event;

public class ClickNegativeEvent {
    private final int requestCode;

    public ClickNegativeEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
