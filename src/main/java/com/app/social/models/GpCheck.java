/*
 * Gson fills the two fields from the JSON keys check_running and check_version, which are exposed
 * only through getters.
 */
package com.app.social.models;

import com.google.gson.annotations.SerializedName;

public class GpCheck {

    /**
     * A key absent from the JSON leaves this false and checkVersion 0, the Java field defaults.
     */
    @SerializedName("check_running")
    boolean checkRunning;
    @SerializedName("check_version")
    int checkVersion;

    public boolean isCheckRunning() {
        return checkRunning;
    }

    public int getCheckVersion() {
        return checkVersion;
    }
}
