/*
 * Builds the onboarding pages from four layouts chosen by position, each inflated into the
 * container and returned as its own key object. Positions 1 to 3 also set a background drawable,
 * position 2 rewrites its header and title text, and the last layout colours the web address in
 * its first step. The pages list is used only for the page count, so its contents do not change
 * what any page shows.
 */
package com.app.campk12.hatchxr.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.model.ResultListener;

import java.util.ArrayList;

public class OnboardingPagerAdapter extends PagerAdapter {
    ArrayList<ResultListener> pages = new ArrayList<>();

    private Context context;

    public OnboardingPagerAdapter(Context context, ArrayList<ResultListener> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ConstraintLayout layout;
        View pageView = null;
        // Any position other than 0, 1 or 2 falls to the last branch, so a pages list longer than
        // four repeats the create-your-own page.
        if (position == 0) {
            pageView = LayoutInflater.from(context).inflate(R.layout.onboard_page_1, container, false);
            container.addView(pageView);
        } else if (position == 1) {
            pageView = LayoutInflater.from(context).inflate(R.layout.onboard_page_markerbased, container, false);
            layout = pageView.findViewById(R.id.clOnBoardingContent);
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_onboarding_back_1));
            container.addView(pageView);
        } else if (position == 2) {
            pageView = LayoutInflater.from(context).inflate(R.layout.onboard_page_markerless, container, false);
            TextView tvHeader = pageView.findViewById(R.id.tvHeader);
            TextView tvTitle = pageView.findViewById(R.id.tvTitle);
            tvHeader.setText("MARKERLESS AR");
            tvTitle.setText("Run AR apps without a marker");
            layout = pageView.findViewById(R.id.clOnBoardingContent);
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_onboarding_back_2));
            container.addView(pageView);
        } else {
            pageView = LayoutInflater.from(context).inflate(R.layout.onboard_page_create_your_own, container, false);
            TextView tvHeader = pageView.findViewById(R.id.tvSubTitleStep1);

            String url = "https://web.example";

            String prefix = "1. Go to ";

            // The prefix "1. Go to " is 9 characters and the URL 19, so the colour span from 9 to
            // 28 covers just the URL; changing either string moves those bounds.
            Spannable spannable = new SpannableString(prefix + url);

            // Colour the URL that follows the "1. Go to " prefix
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), 9, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            tvHeader.setText(spannable);

            layout = pageView.findViewById(R.id.clOnBoardingContent);
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_onboarding_back_3));
            container.addView(pageView);
        }


        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects every page root to be a ConstraintLayout; a different root in any of
        // the four layouts would throw ClassCastException here.
        container.removeView((ConstraintLayout) object);
    }
}
