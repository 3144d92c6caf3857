/*
 * One model serves three roles. Gson fills it from VK JSON, ActiveAndroid stores its @Column
 * fields in the Items table, and Parcelable carries it between screens. Each attachment getter
 * passes collect a function that picks one part from each attachment. Static queries return a
 * single post, date-keyed pages for offline paging, or all favourites.
 */
package com.app.social.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.app.social.models.serializers.AttachmentsSerializer;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * A wall post as VK's wall.get returns it, stored for offline reading and favourites.
 */
@Table(name = "Items")
public class Item extends Model implements Parcelable {

    /**
     * One offline page, as many as a wall.get page.
     */
    private static final int PAGE_SIZE = 15;

    @SerializedName("id")
    @Column(name = "item_id", unique = true)
    long itemId;
    @Column(name = "date")
    long date;
    @Column(name = "text")
    Text text;
    @Column(name = "attachments")
    List<Attachment> attachments;
    @Column(name = "comments")
    CountHolder comments;
    @Column(name = "likes")
    CountHolder likes;
    @Column(name = "reposts")
    CountHolder reposts;
    @SerializedName("is_pinned")
    int pinned;
    @SerializedName("copy_history")
    List<Item> copyHistory;
    @Column(name = "favorite")
    boolean favorite;

    public long getItemId() {
        return itemId;
    }

    public long getDate() {
        return date;
    }

    public String getDateStr(Context context) {
        // date is in seconds and DateUtils takes milliseconds: 1500000000 becomes 1500000000000.
        return DateUtils.formatDateTime(context, date * 1000,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public Text getText() {
        // Returns a new empty Text when none was parsed, so callers need no null check.
        return text != null ? text : new Text("");
    }

    public CountHolder getComments() {
        return comments;
    }

    public CountHolder getLikes() {
        return likes;
    }

    public CountHolder getReposts() {
        return reposts;
    }

    public List<Photo> getPhotoAttachments() {
        return collect(attachment -> attachment.photo);
    }

    public List<Document> getGifAttachments() {
        // Documents whose ext is not gif map to null, which collect drops.
        return collect(attachment -> attachment.doc != null && attachment.doc.isGif() ? attachment.doc : null);
    }

    public Link getLinkAttachment() {
        List<Link> links = collect(attachment -> attachment.link);
        // Only the first link attachment counts; with none, the result is null.
        return links.isEmpty() ? null : links.get(0);
    }

    public List<JsonObject> getVideoAttachments() {
        return collect(attachment -> attachment.video);
    }

    public List<JsonObject> getAudioAttachments() {
        return collect(attachment -> attachment.audio);
    }

    /**
     * The non-null parts that part picks from each attachment, in order.
     */
    private <T> List<T> collect(Func1<Attachment, T> part) {
        // Always returns a new list, empty when attachments is null, so callers may change it
        // freely.
        List<T> found = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                T value = part.call(attachment);
                if (value != null) {
                    found.add(value);
                }
            }
        }
        return found;
    }

    public boolean isPinned() {
        // Only the value 1 counts as pinned; a missing key leaves 0.
        return pinned == 1;
    }

    public List<Item> getCopyHistory() {
        return copyHistory;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public static Item getItem(long itemId) {
        return new Select().from(Item.class).where("item_id = ?", itemId).executeSingle();
    }

    /**
     * The stored page older than lastItemDate, newest first.
     */
    public static List<Item> getItems(long lastItemDate) {
        // Pages by date: given the date of the last shown post, say 1000, it returns up to 15
        // posts with date below 1000, newest first. A value above every stored date gives the
        // newest page. Posts that share the exact boundary date are not returned.
        return new Select().from(Item.class).where("date < ?", lastItemDate)
                .orderBy("date DESC").limit(PAGE_SIZE).execute();
    }

    public static List<Item> getFavoriteItems() {
        // Not paged: all favourites at once, newest first.
        return new Select().from(Item.class).where("favorite = ?", true).orderBy("date DESC").execute();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match createFromParcel exactly, since a parcel is read by
        // position.
        dest.writeLong(itemId);
        dest.writeLong(date);
        dest.writeString(getText().getText());
        // Attachments travel as one string from AttachmentsSerializer and are read back with its
        // deserialize.
        dest.writeString((String) new AttachmentsSerializer().serialize(attachments));
        dest.writeInt(comments.getCount());
        dest.writeInt(likes.getCount());
        dest.writeInt(reposts.getCount());
        dest.writeInt(pinned);
        // copyHistory is not written, so an Item rebuilt from a parcel has it null.
        dest.writeInt(favorite ? 1 : 0);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        @SuppressWarnings("unchecked")
        public Item createFromParcel(Parcel in) {
            Item item = new Item();
            item.itemId = in.readLong();
            item.date = in.readLong();
            // The read string is wrapped again, so item.text is never null after unparcelling.
            item.text = new Text(in.readString());
            item.attachments = (List<Attachment>) new AttachmentsSerializer().deserialize(in.readString());
            item.comments = new CountHolder(in.readInt());
            item.likes = new CountHolder(in.readInt());
            item.reposts = new CountHolder(in.readInt());
            item.pinned = in.readInt();
            item.favorite = in.readInt() == 1;
            return item;
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
