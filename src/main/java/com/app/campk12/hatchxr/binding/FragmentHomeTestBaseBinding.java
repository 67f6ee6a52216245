/*
 * Holds the three sort-filter text views and the view model reference that
 * FragmentHomeTestBinding's click handling uses. The protected constructor takes the test home
 * layout's views in a fixed order and stores only the filters as fields.
 */
package com.app.campk12.hatchxr.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.explore.ProjectViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class FragmentHomeTestBaseBinding extends ViewDataBinding {

  public final TextView featuredFilter;
  public final TextView popularityFilter;
  public final TextView recentFilter;
  /**
   * Protected and read by the subclass when a filter is tapped; while it is null, those taps have
   * no effect.
   */
  protected ProjectViewModel viewModel;

  /**
   * The argument order must match the subclass's positional call, because a view in the wrong
   * position would be stored in the wrong filter field.
   */
  protected FragmentHomeTestBaseBinding(Object bindingComponent, View root, int localFieldCount,
      AppBarLayout appBar, CardView explore,
      EditText etSearch, LinearLayout filters, ImageButton ibClearSearch, ProgressBar loadingMore,
      ImageView logoIv, LinearLayout noConnectivity, TextView noMoreResultMsg,
      ProgressBar progressBar, androidx.recyclerview.widget.RecyclerView recyclerview,
      TextView retry,
      Toolbar toolbar, CollapsingToolbarLayout toolbarLayout, TextView featuredFilter,
      TextView popularityFilter,
      TextView recentFilter, TextView tvNoResults) {
    super(bindingComponent, root, localFieldCount);
    this.featuredFilter = featuredFilter;
    this.popularityFilter = popularityFilter;
    this.recentFilter = recentFilter;
  }

}
