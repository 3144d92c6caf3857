/*
 * Gson and Serializable model of a VK document. The nested classes mirror the JSON nesting
 * preview.photo.sizes and preview.video, so the whole object can travel as an Intent extra.
 */
package com.app.social.models;

import java.io.Serializable;
import java.util.List;

/**
 * A VK document attachment; for a gif, preview holds the still sizes and the video.
 */
public class Document implements Serializable {

    long id;
    String ext;
    String url;
    Preview preview;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Compares ext ignoring case, so "GIF" and "gif" both match; a null ext gives false.
     */
    boolean isGif() {
        return "gif".equalsIgnoreCase(ext);
    }

    /**
     * The widest still size of the preview.
     */
    public PreviewPhoto getPreview() {
        // Keeps the first size of the greatest width: with widths 130, 604, 604, the first 604
        // wins. An empty sizes list gives null.
        PreviewPhoto widest = null;
        for (PreviewPhoto size : preview.photo.sizes) {
            if (widest == null || size.width > widest.width) {
                widest = size;
            }
        }
        return widest;
    }

    public Preview getGifPreview() {
        return preview;
    }

    /**
     * Nested types must stay Serializable, or serializing a Document throws
     * NotSerializableException.
     */
    public static class Preview implements Serializable {
        PreviewPhotos photo;
        PreviewVideo video;

        public PreviewVideo getVideo() {
            return video;
        }
    }

    public static class PreviewPhotos implements Serializable {
        List<PreviewPhoto> sizes;
    }

    public static class PreviewPhoto implements Serializable {
        String src;
        int width;

        public String getSrc() {
            return src;
        }
    }

    public static class PreviewVideo implements Serializable {
        String src;

        public String getSrc() {
            return src;
        }
    }
}
