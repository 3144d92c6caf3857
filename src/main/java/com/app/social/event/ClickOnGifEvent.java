/*
 * Immutable event carrying the gif Document that GifActivity.start reads to open the player.
 */
package com.app.social.event;

import com.app.social.models.Document;

public class ClickOnGifEvent {
    private final Document gif;

    public ClickOnGifEvent(Document gif) {
        this.gif = gif;
    }

    public Document getGif() {
        return gif;
    }
}
