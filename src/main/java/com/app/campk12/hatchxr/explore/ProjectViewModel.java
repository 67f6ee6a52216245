/*
 * Holds the sort choice and passes each page request to ProjectRepository with that sort. It
 * exposes the repository's own LiveData objects, so the fragment observes them directly. Because
 * the view model outlives a recreated view, the sort and the last results remain.
 */
package com.app.campk12.hatchxr.explore;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.campk12.hatchxr.model.ProjectItem;

import java.util.List;

public class ProjectViewModel extends AndroidViewModel {
    public LiveData<List<ProjectItem>> projects;
    public LiveData<Boolean> loading;
    public LiveData<Boolean> error;
    private MutableLiveData<String> sortOption;
    private ProjectRepository repository;
    private Application application;

    public ProjectViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        // Starts with a value, so each new observer receives "popularity" at once.
        sortOption = new MutableLiveData<>("popularity");
        repository = new ProjectRepository();
        projects = repository.getProjects();
        loading = repository.getLoading();
        error = repository.getError();
    }

    /**
     * Reads the sort at call time, so a request made after setSortOption uses the new order.
     */
    public void loadPage(String search, int page) {
        repository.loadProjects(application, search, page, sortOption.getValue());
    }

    /**
     * Sets the value only on a real change, so picking the current sort again triggers no
     * observers and no reload.
     */
    public void setSortOption(String option) {
        if (!option.equals(sortOption.getValue()))
            sortOption.setValue(option);
    }

    public LiveData<String> getSortOption() {
        return sortOption;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        application = null;
        repository = null;
    }
}
