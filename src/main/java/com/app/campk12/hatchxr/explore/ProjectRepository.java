/*
 * Fetches one page of projects and publishes the result through three LiveData values: the list, a
 * loading flag and an error flag. Each loadProjects call cancels the previous request, so a new
 * request's state is not overwritten by the loading or error outcome of the one it replaced. The
 * view model hands these same LiveData objects to the fragment, which observes them.
 */
package com.app.campk12.hatchxr.explore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.campk12.hatchxr.api.ApiClient;
import com.app.campk12.hatchxr.model.ProjectItem;
import com.app.campk12.hatchxr.model.ProjectList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

class ProjectRepository {

    private MutableLiveData<List<ProjectItem>> projects = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private MutableLiveData<Boolean> error = new MutableLiveData<>();
    /**
     * The request in flight, kept so the next call can cancel it.
     */
    private Call<ProjectList> currentCall;

    void loadProjects(Context context, String search, int page, String order) {
        if (currentCall != null)
            currentCall.cancel();
        loading.setValue(true);
        // "featured" uses searchFeaturedProjects, which takes a flag instead of an order string.
        // order must be non-null.
        if (order.equals("featured"))
            currentCall = ApiClient.getInstance(context).searchFeaturedProjects(search, page, true);
        else
            currentCall = ApiClient.getInstance(context).searchProjects(search, page, order);
        currentCall.enqueue(new Callback<ProjectList>() {
            @Override
            public void onResponse(@NonNull Call<ProjectList> call, @NonNull Response<ProjectList> response) {
                // loading is cleared before the list or error is set, so observers see loading end
                // first.
                loading.setValue(false);
                if (response.isSuccessful()) {
                    ProjectList list = response.body();
                    // A successful response without a body leaves the last list in place but still
                    // reports no error.
                    if (list != null)
                        projects.setValue(list.getProjects());
                    error.setValue(false);
                } else
                    error.setValue(true);
            }

            @Override
            public void onFailure(@NonNull Call<ProjectList> call, @NonNull Throwable t) {
                // Cancelling also ends here; skipping that case keeps a replaced request from
                // clearing the newer request's loading flag or raising an error.
                if (!call.isCanceled()) {
                    loading.setValue(false);
                    error.setValue(true);
                }
            }
        });
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    LiveData<List<ProjectItem>> getProjects() {
        return projects;
    }

    LiveData<Boolean> getError() {
        return error;
    }
}
