/*
 * Holds one photo's ids, access key, pixel size and up to five image urls, and turns them into a
 * single url to load. The size getters form a chain: each one tries its own size and then calls
 * the next smaller getter, ending at the 75 size, which is the only one wrapped in Url.
 * getOptimalFullFramePhotoUrl reads the system screen width to choose where in that chain to
 * start. Parcelling writes and reads the fields in one fixed order, so both sides must change
 * together.
 */
package com.app.social.models;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A VK photo: its sizes by width (75, 130, 604, 807, 1280), any of which may be missing.
 */
public class Photo implements Parcelable {

    long id;
    long owner_id;
    String access_key;
    int width;
    int height;
    /**
     * Unlike the other sizes this one is a Url object, so readers go through getUrl and null-check
     * the wrapper.
     */
    Url photo_75;
    String photo_130;
    String photo_604;
    String photo_807;
    String photo_1280;

    public Url getPhoto75() {
        return photo_75;
    }

    public String getPhoto130OrSmall() {
        // Falls back only when photo_130 is null or empty; if photo_75 is also null the result is
        // null, so callers must handle a photo with no url at all.
        return !TextUtils.isEmpty(photo_130) ? photo_130 : photo_75 != null ? photo_75.getUrl() : null;
    }

    public String getPhoto604OrSmall() {
        return !TextUtils.isEmpty(photo_604) ? photo_604 : getPhoto130OrSmall();
    }

    public String getPhoto1280OrSmall() {
        // Order is 1280, then 807, then the 604 chain, so the largest stored size wins.
        return !TextUtils.isEmpty(photo_1280) ? photo_1280
                : !TextUtils.isEmpty(photo_807) ? photo_807 : getPhoto604OrSmall();
    }

    /**
     * The smallest size that still fills the screen's width.
     */
    public String getOptimalFullFramePhotoUrl() {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // E.g. a 540 px wide screen takes the 604 chain, which may return 130 or 75 when larger
        // sizes are missing.
        if (screenWidth <= 604) {
            return getPhoto604OrSmall();
        }
        // E.g. a 720 px screen gets 807 when present; when it is missing the code falls to the
        // 1280 chain rather than to 604, and any width above 807 (such as 1080) always goes there.
        if (screenWidth <= 807 && !TextUtils.isEmpty(photo_807)) {
            return photo_807;
        }
        return getPhoto1280OrSmall();
    }

    public long getOwnerId() {
        return owner_id;
    }

    public long getPhotoId() {
        return id;
    }

    public String getAccessKey() {
        return access_key;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in createFromParcel must match this write order field for field, or
        // values shift into the wrong fields.
        dest.writeLong(id);
        dest.writeLong(owner_id);
        dest.writeString(access_key);
        dest.writeInt(width);
        dest.writeInt(height);
        // The Url wrapper is flattened to its string; a null wrapper is written as a null string
        // so the reader can restore null.
        dest.writeString(photo_75 != null ? photo_75.getUrl() : null);
        dest.writeString(photo_130);
        dest.writeString(photo_604);
        dest.writeString(photo_807);
        dest.writeString(photo_1280);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            Photo photo = new Photo();
            photo.id = in.readLong();
            photo.owner_id = in.readLong();
            photo.access_key = in.readString();
            photo.width = in.readInt();
            photo.height = in.readInt();
            String photo75 = in.readString();
            // Rewraps the string in a new Url, keeping null as null so getPhotoUrl-style null
            // checks still work.
            photo.photo_75 = photo75 != null ? new Url(photo75) : null;
            photo.photo_130 = in.readString();
            photo.photo_604 = in.readString();
            photo.photo_807 = in.readString();
            photo.photo_1280 = in.readString();
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
