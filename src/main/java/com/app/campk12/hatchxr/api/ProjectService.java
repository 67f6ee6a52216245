/*
 * Retrofit interface for the project search endpoint. Both methods send GET /api/project with
 * search and page; the first adds filterBy, the second isFeatured. Retrofit leaves out a query
 * parameter whose value is null.
 */
package com.app.campk12.hatchxr.api;

import com.app.campk12.hatchxr.model.ProjectList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProjectService {
    @GET("/api/project")
    Call<ProjectList> searchProjects(
            @Query("search") String query,
            @Query("page") int page,
            @Query("filterBy") String filterBy);

    @GET("/api/project")
    Call<ProjectList> searchFeaturedProjects(
            @Query("search") String query,
            @Query("page") int page,
            @Query("isFeatured") boolean isFeatured);
}
