package com.qualero.wimm.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of fragment_slider_item (what Android's view binding generates for that layout):
 * the root and the three views of one intro slide.
 */
public final class FragmentSliderItemBinding {

    public final ConstraintLayout root;

    public final ImageView logo;

    public final TextView subtitle;

    public final TextView title;

    public FragmentSliderItemBinding(ConstraintLayout root, ImageView logo, TextView subtitle, TextView title) {
        this.root = root;
        this.logo = logo;
        this.subtitle = subtitle;
        this.title = title;
    }
}
