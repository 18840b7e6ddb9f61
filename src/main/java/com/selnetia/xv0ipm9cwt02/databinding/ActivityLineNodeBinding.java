package com.selnetia.xv0ipm9cwt02.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.selnetia.xv0ipm9cwt02.R;

/** View binding of layout activity_line_node. */
public final class ActivityLineNodeBinding {
    private final LinearLayout rootView;
    public final View btnBack;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private ActivityLineNodeBinding(LinearLayout rootView, View btnBack, TabLayout tabLayout, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLineNodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLineNodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_line_node, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityLineNodeBinding bind(View rootView) {
        return new ActivityLineNodeBinding((LinearLayout) rootView, rootView.findViewById(R.id.btn_back),
                rootView.findViewById(R.id.tab_layout), rootView.findViewById(R.id.view_pager));
    }
}
