/*
 * Declares the typed view fields and the view model slot shared by the phone and tablet
 * home-screen bindings, plus static helpers that inflate the fragment_home layout. Subclasses
 * supply the views through the protected constructor and implement setViewModel. The inflate
 * helpers cast whatever binding the data binding runtime creates for that layout to this type.
 */
package com.app.campk12.hatchxr.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.explore.ProjectViewModel;
import com.app.campk12.hatchxr.utils.CustomSearchView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ExploreBinding extends ViewDataBinding {

  public final AppBarLayout appBar;
  public final View blue;
  public final CustomSearchView etSearch;
  public final ProgressBar loadingMore;
  public final LinearLayout noConnectivity;
  public final TextView noMoreResultMsg;
  public final ProgressBar progressBar;
  public final RecyclerView recyclerview;
  public final TextView retry;
  public final ImageView toolbar;
  public final TextView featuredFilter;
  public final TextView popularityFilter;
  public final TextView recentFilter;
  public final TextView tvNoResults;
  /**
   * Read by the subclasses' onItemClick at the moment a filter is tapped; while it is null, filter
   * taps are ignored.
   */
  protected ProjectViewModel viewModel;

  /**
   * Parameters are positional, and both home-screen subclasses pass their slots in exactly this
   * order, so any reordering here needs matching changes in both calls.
   */
  protected ExploreBinding(Object bindingComponent, View root, int localFieldCount,
      AppBarLayout appBar,
      View blue,
      CustomSearchView etSearch, LinearLayout filters,
      ProgressBar loadingMore,
      LinearLayout noConnectivity, TextView noMoreResultMsg,
      ProgressBar progressBar, RecyclerView recyclerview, TextView retry,
      ImageView toolbar, TextView featuredFilter,
      TextView popularityFilter, TextView recentFilter, TextView tvNoResults, View white) {
    super(bindingComponent, root, localFieldCount);
    this.appBar = appBar;
    this.blue = blue;
    this.etSearch = etSearch;
    this.loadingMore = loadingMore;
    this.noConnectivity = noConnectivity;
    this.noMoreResultMsg = noMoreResultMsg;
    this.progressBar = progressBar;
    this.recyclerview = recyclerview;
    this.retry = retry;
    this.toolbar = toolbar;
    this.featuredFilter = featuredFilter;
    this.popularityFilter = popularityFilter;
    this.recentFilter = recentFilter;
    this.tvNoResults = tvNoResults;
  }

  /**
   * The implementations store the model, set its dirty bit and schedule a rebind.
   */
  public abstract void setViewModel(ProjectViewModel viewModel);

  /**
   * Uses the app-wide default DataBindingComponent.
   */
  public static ExploreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExploreBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root view
    // itself; the cast holds because the binding created for fragment_home is a subclass of this
    // one.
    return (ExploreBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }
}
