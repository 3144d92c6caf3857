package com.app.social.event;

import com.app.social.models.Photo;

import java.util.ArrayList;
import java.util.List;

public class ClickOnPhotoEvent {
    private final List<Photo> photos;
    private final int position;

    /**
     * The photos are copied into an ArrayList, since receivers put them into an intent as one.
     */
    public ClickOnPhotoEvent(List<Photo> photos, int position) {
        this.photos = new ArrayList<>(photos);
        this.position = position;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public int getPosition() {
        return position;
    }
}
