/*
 * Callback handed the chosen SocialNetwork share target.
 */
package com.app.social.interfaces;

import com.app.social.enums.SocialNetwork;

public interface OnSelectSocNetListener {
    void onSelect(SocialNetwork socialNetwork);
}
