/*
 * Single no-argument callback for a close notification.
 */
package com.app.social.interfaces;

public interface OnCloseListener {
    void onClose();
}
