package com.app.campk12.hatchxr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the "projects" array. The list stays null when the response has no such key.
 */
public class ProjectList {

    @SerializedName("projects")
    @Expose
    private List<ProjectItem> projects = null;

    public List<ProjectItem> getProjects() {
        return projects;
    }
}
