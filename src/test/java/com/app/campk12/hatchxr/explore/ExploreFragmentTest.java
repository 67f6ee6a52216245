/*
 * Robolectric tests of the explore screen inside HatchActivity, checked against the project list
 * that the test API server returns. They cover the first page and its screenshots, debounced
 * search, sort chips, paging on scroll, empty, failed and offline states, the viewer a tapped
 * project opens, and the bottom tabs. setUp installs the test clock as the computation scheduler
 * before it builds the activity, then waits for the default first page. The loads list and the
 * typing clock are shared by the helpers and the tests. Each test starts from a screen that shows
 * page one sorted by popularity, with no loads recorded yet.
 */
package com.app.campk12.hatchxr.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;
import com.app.campk12.hatchxr.activities.HatchActivity;
import com.app.campk12.hatchxr.activities.ProjectVRActivity;
import com.app.campk12.hatchxr.adapters.AppListAdapter;
import com.app.campk12.hatchxr.dialogs.ModeSheetDialog;
import com.app.campk12.hatchxr.markerless.MarkerLessARActivity;
import com.app.campk12.hatchxr.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.ProjectApiServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {
    /**
     * Rebuilt by setUp before each test, so no test sees another test's views.
     */
    private HatchActivity activity;
    private RecyclerView list;
    private TextView search;
    /** The spinner shown as each load starts: "full" screen or "more" below the list. */
    private final List<String> loads = new ArrayList<>();
    /**
     * A ViewModelProvider on the same fragment returns the instance that the fragment already
     * holds, so the test observes and drives the screen's own state.
     */
    private ProjectViewModel viewModel;
    /** The clock of the search field's typing pause. */
    private final TestScheduler typingClock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        TestApp.useApiServer();
        TestApp.networkUp();
        // Every request for the computation scheduler gets typingClock, which only moves when a
        // test advances it. It is installed before the activity is built so the screen's timed
        // work picks it up, and tearDown resets it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> typingClock);
        activity = Robolectric.buildActivity(HatchActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        search = activity.findViewById(R.id.etSearch);
        ExploreFragment fragment = (ExploreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
        viewModel = new ViewModelProvider(fragment).get(ProjectViewModel.class);
        // observeForever needs no lifecycle owner. Only a change to true is recorded, together
        // with whichever spinner is visible at that moment; the full-screen bar is checked first,
        // and "none" means neither spinner was showing.
        viewModel.loading.observeForever(loading -> {
            if (loading) loads.add(view(R.id.progress_bar).getVisibility() == View.VISIBLE ? "full"
                    : view(R.id.loadingMore).getVisibility() == View.VISIBLE ? "more" : "none");
        });
        // The default query is an empty search, page 1, popularity order, not featured. Clearing
        // loads afterwards keeps this first load out of every test's count.
        waitForNames(expected("", 1, "popularity", false));
        loads.clear();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Restores the AR availability that withASavedModeTheSheetChoosesTheViewer changes to
        // not-installed.
        com.google.ar.core.ArCoreApk.getInstance().setAvailability(com.google.ar.core.ArCoreApk.Availability.SUPPORTED_INSTALLED);
    }

    /**
     * Display names in the server's own order, so comparing with names() also checks the list
     * order.
     */
    private static List<String> expected(String search, int page, String order, boolean featured) {
        return TestApp.apiServer().query(search, page, order, featured).stream()
                .map(ProjectApiServer.Project::displayName).collect(Collectors.toList());
    }

    /**
     * Reads the adapter rather than the child views, so it also counts items that have scrolled
     * off screen.
     */
    private List<String> names() {
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).getDisplayName());
        return names;
    }

    private void waitForNames(List<String> expected) {
        // Waits on two conditions: the names must match in order and the list must be visible,
        // because error states hide the list while the adapter may still hold old items.
        TestApp.waitFor("names " + expected, () -> names().equals(expected) && list.getVisibility() == View.VISIBLE);
    }

    private void scrollToEnd() {
        // Scrolling up a little first means the large downward scroll still moves the list when it
        // already sits at the bottom. Each idle lets layout and scroll listeners run.
        list.scrollBy(0, -100);
        TestApp.idle(50);
        list.scrollBy(0, 100_000);
        TestApp.idle(50);
    }

    /** Types into the search field, then pauses as long as the field waits for. */
    private void type(String text) {
        search.setText(text);
        // 300 ms is exactly the search pause. typingSearchesAfterThePause shows that 299 ms does
        // not start a search and the next 1 ms does.
        typingClock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void firstPageShowsEachProjectWithItsScreenshot() {
        // Page one holds exactly PAGE_SIZE items.
        assertEquals(ProjectApiServer.PAGE_SIZE, names().size());
        View item = list.getLayoutManager().findViewByPosition(0);
        ProjectApiServer.Project first = TestApp.apiServer().query("", 1, "popularity", false).get(0);
        assertEquals(first.displayName(), ((TextView) item.findViewById(R.id.app_name)).getText().toString());
        assertEquals("by " + first.username(), ((TextView) item.findViewById(R.id.app_developer)).getText().toString());
        // The item's own progress bar goes away once its screenshot has loaded.
        TestApp.waitFor("screenshot", () -> item.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The served 64x36 screenshot, not the square placeholder.
        android.graphics.drawable.Drawable icon = ((android.widget.ImageView) item.findViewById(R.id.app_icon)).getDrawable();
        assertNotEquals(R.drawable.default_image, shadowOf(icon).getCreatedFromResId());
        // The served image is wider than it is tall, which rules out the square placeholder
        // whatever resource it came from.
        assertTrue(icon.getIntrinsicWidth() > icon.getIntrinsicHeight());
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
    }

    @Test
    public void typingSearchesAfterThePauseButTheSameTrimmedTextDoesNot() {
        search.setText("castle");
        // One millisecond short of the pause: after idling, no load has started.
        typingClock.advanceTimeBy(299, TimeUnit.MILLISECONDS);
        TestApp.idle(100);
        assertEquals(0, loads.size());
        typingClock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        waitForNames(expected("castle", 1, "popularity", false));
        // A search starting from page one shows the full-screen spinner, not the one below the
        // list.
        assertEquals(java.util.Collections.singletonList("full"), loads);
        // Once trimmed, "castle  " matches the current search, so no second load starts and loads
        // stays at one.
        type("castle  ");
        TestApp.idle(100);
        assertEquals(1, loads.size());
    }

    @Test
    public void sortChipsRestyleAndReloadFromPageOne() {
        // The chips are the first three children of the filters group, in the order popularity,
        // recent, featured.
        TextView popularity = (TextView) ((android.view.ViewGroup) view(R.id.filters)).getChildAt(0);
        TextView recent = (TextView) ((android.view.ViewGroup) view(R.id.filters)).getChildAt(1);
        TextView featured = (TextView) ((android.view.ViewGroup) view(R.id.filters)).getChildAt(2);
        // The selected chip uses hatch_blue and the others use text_secondary; popularity starts
        // selected.
        int blue = activity.getColor(R.color.hatch_blue), plain = activity.getColor(R.color.text_secondary);
        assertEquals(blue, popularity.getCurrentTextColor());

        recent.performClick();
        waitForNames(expected("", 1, "recent", false));
        assertEquals(blue, recent.getCurrentTextColor());
        assertEquals(plain, popularity.getCurrentTextColor());

        featured.performClick();
        // The featured chip sends popularity order with the featured flag set, not a separate
        // order.
        waitForNames(expected("", 1, "popularity", true));
        assertEquals(blue, featured.getCurrentTextColor());
        assertEquals(plain, recent.getCurrentTextColor());
    }

    @Test
    public void scrollingLoadsLaterPagesUntilAnEmptyPageEndsTheList() {
        List<String> all = new ArrayList<>();
        // Collects every server page up to the first empty one, which is the whole list the screen
        // should reach.
        for (int page = 1; !expected("", page, "popularity", false).isEmpty(); page++) {
            all.addAll(expected("", page, "popularity", false));
        }
        // Each pass needs at least one new item, so a scroll that loads nothing makes the wait
        // fail instead of looping forever.
        while (names().size() < all.size()) {
            int before = names().size();
            scrollToEnd();
            TestApp.waitFor("next page", () -> names().size() > before);
        }
        assertEquals(all, names());
        // Every load after the first page shows the spinner below the list.
        assertTrue(loads.stream().allMatch("more"::equals));
        // The next scroll fetches the empty page that follows the last one, and the end footer
        // appears.
        scrollToEnd();
        TestApp.waitFor("end footer", () -> view(R.id.no_more_result_msg).getVisibility() == View.VISIBLE);
        int requests = loads.size();
        scrollToEnd();
        // Once the end is reached, another scroll starts no request.
        assertEquals(requests, loads.size());
    }

    @Test
    public void aFailedLaterPageToastsAndIsAskedForAgain() throws Exception {
        // The failed page-two request shows a toast and leaves page one in place.
        TestApp.withApiServerDown(() -> {
            scrollToEnd();
            TestApp.waitFor("toast", () -> activity.getString(R.string.server_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(ProjectApiServer.PAGE_SIZE, names().size());
        // With the server back, the same scroll asks for page two again and appends it after page
        // one.
        scrollToEnd();
        List<String> twoPages = new ArrayList<>(expected("", 1, "popularity", false));
        twoPages.addAll(expected("", 2, "popularity", false));
        waitForNames(twoPages);
    }

    @Test
    public void anEmptyFirstPageSaysNoResultsAndAFailedOneSaysServerError() throws Exception {
        TextView message = (TextView) view(R.id.tvNoResults);
        // A search with no matches shows the no-results text in tvNoResults.
        type("no such project");
        TestApp.waitFor("no results", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_result_msg), message.getText().toString());

        TestApp.withApiServerDown(() -> {
            // A failing first page reuses the same view for the server error text and hides the
            // list.
            type("castle");
            TestApp.waitFor("server error", () -> activity.getString(R.string.server_error_msg).equals(message.getText().toString()));
        });
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        type("");
        waitForNames(expected("", 1, "popularity", false));
        // Setting the order to "oldest" through the view model, which none of the chips offer,
        // ends in the server error message.
        viewModel.setSortOption("oldest");
        TestApp.waitFor("refused", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error_msg), message.getText().toString());
    }

    @Test
    public void offlineShowsNoConnectivityAndRetryReloadsOnceOnline() {
        // With the network down the screen shows the offline view instead of sending the search.
        TestApp.networkDown();
        type("castle");
        TestApp.waitFor("offline view", () -> view(R.id.no_connectivity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        TestApp.networkUp();
        // Retry repeats the pending search, "castle" on page 1, once the network is back.
        view(R.id.retry).performClick();
        waitForNames(expected("castle", 1, "popularity", false));
        assertEquals(View.GONE, view(R.id.no_connectivity).getVisibility());
    }

    @Test
    public void tappingAProjectWithoutASavedModeOpensTheVrViewer() {
        list.getLayoutManager().findViewByPosition(0).performClick();
        // With no saved mode, a tap starts ProjectVRActivity directly and passes the project's
        // username, name and display name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProjectApiServer.Project project = TestApp.apiServer().query("", 1, "popularity", false).get(0);
        assertEquals(ProjectVRActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(project.username(), intent.getStringExtra("developerName"));
        assertEquals(project.name(), intent.getStringExtra("projectName"));
        assertEquals(project.displayName(), intent.getStringExtra("projectDisplayName"));
    }

    @Test
    public void withASavedModeTheSheetChoosesTheViewer() {
        PreferenceHelper.saveSelectedMode(activity, "vrbased");
        list.getLayoutManager().findViewByPosition(0).performClick();
        TestApp.idle(100);
        ModeSheetDialog sheet = findSheet();
        // Closing the sheet starts no activity.
        sheet.getDialog().findViewById(R.id.close_button).performClick();
        TestApp.idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.getLayoutManager().findViewByPosition(0).performClick();
        TestApp.idle(100);
        sheet = findSheet();
        // Picking markerless and then the choose button saves markerless mode and starts
        // MarkerLessARActivity for the tapped project.
        sheet.getDialog().findViewById(R.id.markerless_layout).performClick();
        sheet.getDialog().findViewById(R.id.choose_marker_layout).performClick();
        TestApp.idle(500);
        assertTrue(PreferenceHelper.isMarkerlessMode(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkerLessARActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestApp.apiServer().query("", 1, "popularity", false).get(0).name(), intent.getStringExtra("projectName"));

        // In markerless mode the AR service is made ready first: a missing one is installed, and
        // the next tap goes on to the sheet.
        com.google.ar.core.ArCoreApk.getInstance().setAvailability(com.google.ar.core.ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED);
        list.getLayoutManager().findViewByPosition(0).performClick();
        TestApp.idle(500);
        // Earlier sheets are dismissed by now, so a count of zero means this tap opened none.
        assertEquals(0, countSheets());
        list.getLayoutManager().findViewByPosition(0).performClick();
        TestApp.idle(100);
        assertEquals(1, countSheets());
    }

    private long countSheets() {
        // Counts live mode sheets among the activity's fragments.
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ModeSheetDialog).count();
    }

    private ModeSheetDialog findSheet() {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ModeSheetDialog) return (ModeSheetDialog) fragment;
        }
        // Fails the test when no sheet is showing.
        throw new AssertionError("no mode sheet shown");
    }

    @Test
    public void theTabsSwitchAndKeepTheirFragments() {
        ExploreFragment explore = (ExploreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
        com.google.android.material.bottomnavigation.BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        View icon = ((android.view.ViewGroup) navigation.getChildAt(0)).getChildAt(0).findViewById(R.id.icon);
        // The tab icon is 22 dp, converted to pixels and truncated by the int cast; at density 2
        // it is 44 px.
        assertEquals((int) (22 * activity.getResources().getDisplayMetrics().density), icon.getLayoutParams().height);

        navigation.setSelectedItemId(R.id.qrcode);
        TestApp.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_container)
                instanceof com.app.campk12.hatchxr.dialogs.QrScannerFragment);
        navigation.setSelectedItemId(R.id.home);
        TestApp.idle(100);
        // assertSame shows that switching back reuses the same ExploreFragment instance rather
        // than creating a new one.
        assertSame(explore, activity.getSupportFragmentManager().findFragmentById(R.id.home_container));
    }
}
