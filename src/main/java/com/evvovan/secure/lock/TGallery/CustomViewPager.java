/*
 * Adds no behaviour to ViewPager; it only provides the two constructors needed for code and for
 * XML inflation.
 */
package com.evvovan.secure.lock.TGallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewer's pager, declared in z_activity_gallery under this name.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * The constructor that takes attributes is the one layout inflation calls.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
