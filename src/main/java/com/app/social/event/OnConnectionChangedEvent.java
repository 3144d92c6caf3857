/*
 * Immutable event carrying the connectivity state: true when a connection is available, false when
 * it is not.
 */
package com.app.social.event;

public class OnConnectionChangedEvent {
    private final boolean haveConnection;

    public OnConnectionChangedEvent(boolean haveConnection) {
        this.haveConnection = haveConnection;
    }

    public boolean isHaveConnection() {
        return haveConnection;
    }
}
