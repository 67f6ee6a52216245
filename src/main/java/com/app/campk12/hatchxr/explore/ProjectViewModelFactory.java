/*
 * Builds ProjectViewModel with the Application given to the constructor and rejects any other
 * requested class with an IllegalArgumentException.
 */
package com.app.campk12.hatchxr.explore;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ProjectViewModelFactory implements ViewModelProvider.Factory {

    private Application application;

    public ProjectViewModelFactory(Application application) {
        this.application = application;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True for ProjectViewModel and for any of its supertypes.
        if (modelClass.isAssignableFrom(ProjectViewModel.class)) {
            return (T) new ProjectViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel");
    }
}
