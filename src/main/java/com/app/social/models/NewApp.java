package com.app.social.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promo of another app of ours, from the remote config or a push.
 */
public class NewApp implements Serializable {

    String name;
    String description;
    String icon;
    @SerializedName("package")
    String packageName;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
