/*
 * Runs a paged onboarding walkthrough. populateIntroItems builds one item per page from parallel
 * resource arrays, an adapter feeds those items to a ViewPager, and addPageDots draws one
 * indicator dot per page. On each page selection the listener starts a looping video on pages 1 to
 * 3, moves the highlighted dot and switches between the Next and Get Started buttons using
 * currentPage. Get Started records that onboarding has been seen and replaces this screen with
 * HatchActivity.
 */
package com.app.campk12.hatchxr.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.adapters.OnboardingPagerAdapter;
import com.app.campk12.hatchxr.model.ResultListener;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.app.campk12.hatchxr.utils.WindowUtils;

import java.util.ArrayList;

public class OnBoardingActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private OnboardingPagerAdapter adapter;
    private ImageView[] dots;
    private int pageCount;
    private LinearLayout dotsLayout;
    /**
     * Holds one more than the last selected page index; it is updated at the end of every
     * onPageSelected call.
     */
    int currentPage = 0;
    private Button getStartedButton, nextButton;
    ArrayList<ResultListener> introItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_onboarding);
        WindowUtils.setEdgeToEdge(getWindow());
        getWindow().setNavigationBarColor(getResources().getColor(R.color.hatch_dark_bg, null));

        getStartedButton = findViewById(R.id.btn_get_started);
        nextButton = findViewById(R.id.btn_next);
        viewPager = findViewById(R.id.pager_introduction);
        dotsLayout = findViewById(R.id.viewPagerCountDots);

        // Items must exist before the adapter is built from introItems.
        populateIntroItems();
        adapter = new OnboardingPagerAdapter(this,introItems);
        viewPager.setAdapter(adapter);
        // The listener is not attached yet, so this initial selection does not reach
        // onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages 1, 2 and 3 each have their own VideoView and raw clip, while page 0 plays
                // nothing. Each clip is set to loop once its player is prepared.
                if(i == 1) {
                    VideoView videoview = findViewById(R.id.video_view);
                    // Builds an android.resource URI from the package name and raw resource id, so
                    // VideoView plays the clip bundled with the app.
                    videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.onboarding_markerbased));
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                        }
                    });
                    videoview.start();

                } else if(i == 2){
                    VideoView videoview = findViewById(R.id.video_view1);
                    videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.onboarding_markerless));
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                        }
                    });
                    videoview.start();
                } else if(i == 3){
                    VideoView videoview = findViewById(R.id.video_view2);
                    videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.onboarding_create_your_own));
                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                        }
                    });
                    videoview.start();
                }
                // Resets every dot, then highlights only the selected one; the dots array must
                // already have been filled by addPageDots with pageCount entries.
                for (int j = 0; j < pageCount; j++) {
                    dots[j].setImageDrawable(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.non_selected_item_dot));
                }

                dots[i].setImageDrawable(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.selected_item_dot));
                int nextPage = i + 1;
                // With 4 pages, moving from index 2 to 3 gives nextPage 4 and currentPage 3, so
                // Get Started shows. Moving from 3 back to 2 gives nextPage 3 and currentPage 4,
                // so Next shows again.
                if (nextPage == pageCount && currentPage == pageCount - 1) {
                    showGetStartedButton();
                }else if (nextPage == pageCount - 1 && currentPage == pageCount ) {
                    showNextButton();
                }
                currentPage = nextPage;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        nextButton.setOnClickListener(view -> {
            // Advances one page; selecting the last page runs onPageSelected, which swaps in Get
            // Started.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });

        getStartedButton.setOnClickListener(view -> {
            Intent intent = new Intent(OnBoardingActivity.this,
                    HatchActivity.class);
            // The flag is stored before leaving, and finish removes onboarding so back does not
            // return to it.
            PreferenceHelper.putBoolean(OnBoardingActivity.this, "IS_NOT_FIRST_TIME", true);
            startActivity(intent);
            finish();
        });

        addPageDots();
    }

    /**
     * Builds four intro items from parallel arrays indexed together. The title and subtitle arrays
     * must keep the same length as images, which drives the loop. Each item receives its image id,
     * title text and subtitle text through the ResultListener calls below.
     */
    public void populateIntroItems() {
        int[] images = new int[]{
                R.drawable.default_image, R.drawable.default_image, R.drawable.default_image, R.drawable.default_image
        };
        int[] title = new int[]{
                R.string.markerless_step_1_title, R.string.markerless_step_2_title,
                R.string.markerless_step_3_title, R.string.onboarding_step_1_sub_title
        };
        int[] subTitle = new int[]{
                R.string.markerless_step_1_sub_title, R.string.markerless_step_2_sub_title,
                R.string.markerless_step_3_sub_title, R.string.onboarding_step_1_sub_title
        };

        for (int i = 0; i < images.length; i++) {
            ResultListener introItem = new ResultListener();
            introItem.onIndexReceived(images[i]);
            introItem.onMessageReceived(getResources().getString(title[i]));
            introItem.onTextReceived(getResources().getString(subTitle[i]));
            introItems.add(introItem);
        }
    }

    /**
     * Creates one dot per adapter page and records pageCount, which onPageSelected relies on.
     * Margins are 10 px on each side because setMargins takes pixels. Dot 0 is highlighted to
     * match the pager's starting page, so at least one page is needed.
     */
    private void addPageDots() {
        pageCount = adapter.getCount();
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_selected_item_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);

            dotsLayout.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selected_item_dot));
    }

    /**
     * On the last page only Get Started shows; Next is set to GONE so it takes no layout space.
     */
    public void showGetStartedButton() {
        getStartedButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        getStartedButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }
}
