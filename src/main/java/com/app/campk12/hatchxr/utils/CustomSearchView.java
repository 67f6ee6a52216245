/*
 * An AppCompatEditText with no added behaviour, built through the two-argument constructor that
 * layout inflation uses.
 */
package com.app.campk12.hatchxr.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The Explore screen's search field.
 */
public class CustomSearchView extends AppCompatEditText {

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
