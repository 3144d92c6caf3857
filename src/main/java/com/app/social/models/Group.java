package com.app.social.models;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of our_apps.json: a group and the app made for it.
 */
public class Group {

    long id;
    String name;
    String photo;
    @SerializedName("package")
    String packageName;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPackageName() {
        return packageName;
    }
}
