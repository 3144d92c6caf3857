/*
 * Gson target for a push payload. Each field is filled from the JSON key named in its annotation,
 * and absent keys leave the Java defaults: null, false and 0. It has only getters, so handling the
 * message is left to its callers.
 */
package com.app.social.gcm;

import com.app.social.models.NewApp;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON of a push, sent under the "json" data key.
 */
public class GCMMessage {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("new_app")
    private NewApp newApp;
    @SerializedName("new_version")
    private boolean newVersion;
    @SerializedName("version_code")
    private int versionCode;

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public NewApp getNewApp() {
        return newApp;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
