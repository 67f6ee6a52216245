/*
 * Gson model for one project in the search results. getDisplayName returns "NA" for a null or
 * empty name and trims the rest. A name of only spaces trims to "", not "NA".
 */
package com.app.campk12.hatchxr.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectItem {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("displayName")
    @Expose
    private String displayName;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("screenshot")
    @Expose
    private String screenshot;

    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? "NA" : displayName.trim();
    }

    public String getName() {
        return name;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getUsername() {
        return username;
    }
}
