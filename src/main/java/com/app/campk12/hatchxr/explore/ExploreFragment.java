/*
 * Shows a searchable, sortable, paged list of projects and opens the one tapped. The fragment asks
 * ProjectViewModel.loadPage for a page, and the view model adds the current sort and passes the
 * request to ProjectRepository. The repository's results, loading and error LiveData come back
 * through observers into onResultsLoaded, setLoading and handleLoadError. The paging state lives
 * here (currentPage, endOfList, loading, searchQuery): a new search, a sort change or the retry
 * button restart at page 1, and scrolling near the bottom asks for the next page. The show methods
 * switch the spinner, list, footer, message and offline views between screen states.
 */
package com.app.campk12.hatchxr.explore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.campk12.hatchxr.HatchApplication;
import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.activities.ProjectVRActivity;
import com.app.campk12.hatchxr.adapters.AppListAdapter;
import com.app.campk12.hatchxr.binding.ExploreBinding;
import com.app.campk12.hatchxr.dialogs.ModeSheetDialog;
import com.app.campk12.hatchxr.model.ProjectItem;
import com.app.campk12.hatchxr.utils.ArCoreInstaller;
import com.app.campk12.hatchxr.utils.DialogUtils;
import com.app.campk12.hatchxr.utils.EndlessScrollListener;
import com.app.campk12.hatchxr.utils.IntentUtils;
import com.app.campk12.hatchxr.utils.KeyboardUtils;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExploreFragment extends Fragment {

    private ExploreBinding binding;
    private ProjectViewModelFactory viewModelFactory;
    private ProjectViewModel viewModel;
    /**
     * Handed to AppListAdapter in setupRecyclerView; onCreate replaces it before the adapter is
     * built.
     */
    private List<ProjectItem> items = new ArrayList<>();
    /**
     * Mirrors the view model's loading flag; the scroll listener reads it through isLoading, and
     * footer updates are skipped while it is set.
     */
    private boolean loading = false;
    private boolean lastPage = false;
    /**
     * Set when a later page comes back empty; from then on loadNextPage does nothing until
     * reloadFirstPage clears it.
     */
    private boolean endOfList;
    private int visibleThreshold = 5;
    /**
     * Page number of the latest request; page 1 replaces the list, higher pages append to it.
     */
    private int currentPage = 1;
    private AppListAdapter adapter;
    /**
     * Stops a second mode sheet from opening while one is on screen.
     */
    private boolean dialogShowing;
    /**
     * Trimmed text of the search now in use; it starts empty, so an empty field triggers no
     * reload.
     */
    private String searchQuery = "";
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Page 1 hides the list behind a full-screen spinner, while later pages keep the list and show
     * the footer spinner; when loading ends the list is shown again.
     */
    private void setLoading(boolean isLoading) {
        this.loading = isLoading;
        if (isLoading) {
            if (currentPage == 1)
                showFullScreenLoading();
            else
                showLoadingMore();
        } else
            showListContent();
    }

    private void reloadFirstPage() {
        // Reset to 0 and raised to 1 only when a request is really sent; offline it stays 0 and
        // the retry screen is shown.
        currentPage = 0;
        endOfList = false;
        // Old rows are cleared at once, so results of a new search or sort never mix with the
        // previous ones.
        adapter.clear();
        if (!HatchApplication.isConnected())
            showErrorState();
        else {
            currentPage++;
            viewModel.loadPage(searchQuery, currentPage);
        }
    }

    /**
     * Shows the list with or without the no-more-results footer and hides the full-screen states;
     * the footer spinner is left as it is.
     */
    private void setFooterVisible(boolean visible) {
        binding.noMoreResultMsg.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.recyclerview.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        binding.tvNoResults.setVisibility(View.GONE);
        binding.noConnectivity.setVisibility(View.GONE);
    }

    private void observeViewModel() {
        // Tied to the view lifecycle, so each observer stops at onDestroyView and is attached
        // again, with the latest value, when the view is recreated.
        viewModel.projects.observe(getViewLifecycleOwner(), this::onResultsLoaded);
        viewModel.error.observe(getViewLifecycleOwner(), this::handleLoadError);
        viewModel.loading.observe(getViewLifecycleOwner(), this::setLoading);
        // The sort LiveData always holds a value, so attaching this observer calls applySort at
        // once, and its reloadFirstPage is what loads the first page of a new view.
        viewModel.getSortOption().observe(getViewLifecycleOwner(), this::applySort);
    }

    private void bindSearchInput() {
        // Debounce waits for a 300 ms pause in typing. The field is watched from the main thread,
        // the only one that may touch it, and results are observed there because the handler
        // changes views.
        disposables.add(RxTextView.textChangeEvents(binding.etSearch)
                .distinctUntilChanged()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createSearchObserver()));
    }

    /**
     * A new search runs only when the trimmed text differs from the current one: typing "cat "
     * after "cat" trims back to "cat" and reloads nothing.
     */
    private DisposableObserver<TextViewTextChangeEvent> createSearchObserver() {
        return new DisposableObserver<TextViewTextChangeEvent>() {
            @Override
            public void onNext(TextViewTextChangeEvent onTextChangeEvent) {
                String search = onTextChangeEvent.text().toString().trim();
                if (!search.equals(searchQuery)) {
                    searchQuery = search;
                    reloadFirstPage();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Called by the scroll listener near the bottom; offline it only toasts and leaves currentPage
     * unchanged, so the same page is asked for on the next scroll.
     */
    private void loadNextPage() {
        if (endOfList)
            return;
        if (!HatchApplication.isConnected())
            DialogUtils.showToast(getActivity(), "Internet connection lost.");
        else {
            currentPage++;
            viewModel.loadPage(searchQuery, currentPage);
        }
    }

    /**
     * A page 1 failure replaces the screen with a message; a later page only toasts, so the rows
     * already loaded stay visible.
     */
    private void handleLoadError(boolean error) {
        if (error) {
            if (currentPage == 1)
                showMessage(R.string.server_error_msg);
            else
                DialogUtils.showToast(getActivity(), getResources().getString(R.string.server_error_msg));
            // Steps back so the failed page is asked for again: if page 3 fails, currentPage
            // returns to 2 and the next loadNextPage requests 3.
            currentPage--;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        if (getActivity() != null)
            viewModelFactory = new ProjectViewModelFactory(getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ExploreBinding.inflate(inflater);
        // Scoped to the fragment, so the same view model keeps its sort and LiveData values when
        // the view is recreated.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ProjectViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        // Order matters: setupRecyclerView creates the adapter before observeViewModel, whose sort
        // observer calls reloadFirstPage and so adapter.clear straight away.
        bindSearchInput();
        setupRecyclerView();
        observeViewModel();
        binding.appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // fraction is 1 when the bar is fully expanded (offset 0) and 0 when it is fully
            // collapsed (offset equal to the scroll range), so the toolbar fades out as the bar
            // collapses.
            float fraction = (float) (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange();
            updateToolbarHeight(fraction);
            binding.toolbar.setAlpha(fraction);
        });

        binding.etSearch.setOnFocusChangeListener((view, hasFocus) -> {
            // Gaining focus runs the click handler below, so the app bar collapses whether the
            // field is tapped or focused.
            if (hasFocus) binding.etSearch.callOnClick();
        });
        binding.etSearch.setOnClickListener(view -> binding.appBar.setExpanded(false, true));
        binding.retry.setOnClickListener(v -> reloadFirstPage());
        return binding.getRoot();
    }

    // Spacer height goes from 72dp (expanded) to 48dp (collapsed)
    private void updateToolbarHeight(float fraction) {
        // fraction 1 gives 48, 0.5 gives 60 and 0 gives 72, in dp before conversion to pixels.
        int spacerHeight = (int) (24 - 24 * fraction + 48);
        // The view's resources, since the header can still be animating after the fragment has
        // left its activity (a tab switch).
        spacerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacerHeight, binding.blue.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = binding.blue.getLayoutParams();
        lp.width = 0;
        lp.height = spacerHeight;
        binding.blue.setLayoutParams(lp);
    }

    private void setupRecyclerView() {
        // On a row tap the keyboard is hidden; in markerless mode the project opens only once
        // ArCoreInstaller runs the callback, otherwise it opens at once.
        adapter = new AppListAdapter(items, position -> {
            KeyboardUtils.hideKeyboard(getActivity());
            try {
                if (!PreferenceHelper.isMarkerlessMode(getActivity())) {
                    openProjectAt(position);
                    return;
                }
                ArCoreInstaller.runWhenReady(getActivity(), () -> openProjectAt(position));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });

        binding.recyclerview.setAdapter(adapter);
        binding.recyclerview.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) binding.recyclerview.getLayoutManager()) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                KeyboardUtils.hideKeyboard(getActivity());
                // No footer change while a page is loading or while the list is empty.
                if (loading || adapter.getItemCount() == 0)
                    return;
                // The footer appears only when the list cannot scroll further down and the last
                // page came back empty.
                setFooterVisible(!view.canScrollVertically(1) && endOfList);
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMore() {
                loadNextPage();
            }

            @Override
            public int getVisibleThreshold() {
                return visibleThreshold;
            }
        });
    }

    private void openProjectAt(int position) {
        // With no saved mode, the project opens in ProjectVRActivity with the row's bundle;
        // otherwise the mode sheet chooses the activity.
        Bundle item = adapter.getItemBundle(position);
        if (!PreferenceHelper.hasSavedMode(getActivity())) {
            Intent intent = new Intent(getActivity(), ProjectVRActivity.class);
            intent.putExtras(item);
            startActivity(intent);
        } else
            showModeSheet(item);
    }

    /**
     * Offline screen with the retry button; every other state view is hidden.
     */
    private void showErrorState() {
        binding.noConnectivity.setVisibility(View.VISIBLE);
        binding.recyclerview.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.loadingMore.setVisibility(View.GONE);
        binding.tvNoResults.setVisibility(View.GONE);
        binding.noMoreResultMsg.setVisibility(View.GONE);
    }

    /**
     * Page 1 replaces the rows and shows the no-result message for a null or empty list, or the
     * list otherwise; later pages append, and an empty later page sets endOfList.
     */
    private void onResultsLoaded(List<ProjectItem> appItems) {
        if (currentPage == 1) {
            adapter.replaceItems(appItems);
            if (appItems == null || appItems.size() == 0)
                showMessage(R.string.no_result_msg);
            else
                showResults();
        } else {
            adapter.appendItems(appItems);
            // Read after appending, so the footer shows only if the new rows still leave nothing
            // below to scroll to.
            boolean hideFooter = !binding.recyclerview.canScrollVertically(1);
            endOfList = items != null && appItems.size() == 0;
            setFooterVisible(hideFooter && endOfList);
        }
    }

    /**
     * Full-screen text for no results or a page 1 server error; the list and both spinners are
     * hidden.
     */
    private void showMessage(int id) {
        String message = getResources().getString(id);
        binding.tvNoResults.setText(message);
        binding.tvNoResults.setVisibility(View.VISIBLE);
        binding.recyclerview.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.noConnectivity.setVisibility(View.GONE);
        binding.noMoreResultMsg.setVisibility(View.GONE);
        binding.loadingMore.setVisibility(View.GONE);
    }

    private void showLoadingMore() {
        binding.loadingMore.setVisibility(View.VISIBLE);
        binding.recyclerview.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        binding.tvNoResults.setVisibility(View.GONE);
        binding.noMoreResultMsg.setVisibility(View.GONE);
        binding.noConnectivity.setVisibility(View.GONE);
    }

    private void showFullScreenLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.recyclerview.setVisibility(View.GONE);
        binding.loadingMore.setVisibility(View.GONE);
        binding.tvNoResults.setVisibility(View.GONE);
        binding.noMoreResultMsg.setVisibility(View.GONE);
        binding.noConnectivity.setVisibility(View.GONE);
    }

    /**
     * Leaves the message, footer and offline views alone; the repository clears loading before it
     * sets results or error, so onResultsLoaded and handleLoadError set those views afterwards.
     */
    private void showListContent() {
        binding.progressBar.setVisibility(View.GONE);
        binding.loadingMore.setVisibility(View.GONE);
        binding.recyclerview.setVisibility(View.VISIBLE);
    }

    private void showResults() {
        binding.recyclerview.setVisibility(View.VISIBLE);
        binding.noMoreResultMsg.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.loadingMore.setVisibility(View.GONE);
        binding.tvNoResults.setVisibility(View.GONE);
        binding.noConnectivity.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the search subscription but leaves the composite usable, so
        // bindSearchInput can add a new one when the view is recreated.
        disposables.clear();
    }

    private void showModeSheet(Bundle extras) {
        // dialogShowing is set once the sheet is shown and reset by either callback, so quick
        // repeated taps open one sheet.
        if (!dialogShowing && getActivity() != null) {
            ModeSheetDialog dialog = new ModeSheetDialog();
            dialog.setListener(new ModeSheetDialog.ModeListener() {
                @Override
                public void onModeSelected(String mode) {
                    try {
                        dialogShowing = false;
                        // The chosen mode picks the activity, and the row's extras are added to
                        // its intent.
                        Intent intent = IntentUtils.getModeIntent(getActivity(), mode);
                        intent.putExtras(extras);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDismissed() {
                    dialogShowing = false;
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), null);
            dialogShowing = true;
        }
    }

    //sort xml components
    private void applySort(String sort) {
        // A null sort does nothing; an unknown value leaves the buttons as they are but still
        // reloads.
        if (sort == null) return;
        switch (sort) {
            case "popularity":
                styleActiveSort(binding.popularityFilter);
                styleInactiveSort(binding.recentFilter);
                styleInactiveSort(binding.featuredFilter);
                break;
            case "recent":
                styleActiveSort(binding.recentFilter);
                styleInactiveSort(binding.popularityFilter);
                styleInactiveSort(binding.featuredFilter);
                break;
            case "featured":
                styleActiveSort(binding.featuredFilter);
                styleInactiveSort(binding.popularityFilter);
                styleInactiveSort(binding.recentFilter);
        }
        // Restarts at page 1 with the current search, because ProjectViewModel.loadPage reads the
        // sort only when the request is made.
        reloadFirstPage();
        KeyboardUtils.hideKeyboard(getActivity());
        binding.etSearch.clearFocus();
    }

    /**
     * Highlighted look for the chosen sort; styleInactiveSort resets the same three properties.
     */
    private void styleActiveSort(TextView button) {
        button.setTextColor(ContextCompat.getColor(getActivity(), R.color.hatch_blue));
        button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_blue_solid));
        button.setElevation(4);
    }

    private void styleInactiveSort(TextView button) {
        button.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_secondary));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setElevation(0);
    }
}
