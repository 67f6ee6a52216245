package com.app.campk12.hatchxr.api;

import com.app.campk12.hatchxr.model.ProjectList;

import j.b_2;
import j.y.d_2;
import j.y.p;

/**
 * Both methods call the same path and send query and page under the same keys. Only the third
 * parameter differs.
 */
public interface ProjectService {
    @d_2("/api/project")
    b_2<ProjectList> searchProjects(
            @p("search") String query,
            @p("page") int page,
            @p("filterBy") String filterBy);

    @d_2("/api/project")
    b_2<ProjectList> searchFeaturedProjects(
            @p("search") String query,
            @p("page") int page,
            @p("isFeatured") boolean isFeatured);
}
