package com.selnetia.xv0ipm9cwt02.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.selnetia.xv0ipm9cwt02.R;

/** View binding of layout activity_home. */
public final class ActivityHomeBinding {
    private final DrawerLayout rootView;
    public final TextView btnDaily;
    public final TextView btnMenu;
    public final TextView btnMode;
    public final TextView btnModeAuto;
    public final TextView btnModeGlobal;
    public final TextView btnShare;
    public final ImageView circleBottom;
    public final ImageView circleCenter;
    public final ImageView circleLeft;
    public final ImageView circleTop;
    public final FrameLayout connectBtn;
    public final TextView connectionStatus;
    public final ImageView dotBottom;
    public final ImageView dotLeft;
    public final ImageView dotRight;
    public final ImageView dotTop;
    public final DrawerLayout drawer;
    public final TextView endTimeView;
    public final TextView lineButton;
    public final View modeLayout;
    public final NavigationView navView;
    public final ImageView power;
    public final TextView versionView;

    private ActivityHomeBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        btnDaily = rootView.findViewById(R.id.btn_daily);
        btnMenu = rootView.findViewById(R.id.btn_menu);
        btnMode = rootView.findViewById(R.id.btn_mode);
        btnModeAuto = rootView.findViewById(R.id.btn_mode_auto);
        btnModeGlobal = rootView.findViewById(R.id.btn_mode_global);
        btnShare = rootView.findViewById(R.id.btn_share);
        circleBottom = rootView.findViewById(R.id.circleBottom);
        circleCenter = rootView.findViewById(R.id.circleCenter);
        circleLeft = rootView.findViewById(R.id.circleLeft);
        circleTop = rootView.findViewById(R.id.circleTop);
        connectBtn = rootView.findViewById(R.id.connect_btn);
        connectionStatus = rootView.findViewById(R.id.connection_status);
        dotBottom = rootView.findViewById(R.id.dotBottom);
        dotLeft = rootView.findViewById(R.id.dotLeft);
        dotRight = rootView.findViewById(R.id.dotRight);
        dotTop = rootView.findViewById(R.id.dotTop);
        drawer = rootView;
        endTimeView = rootView.findViewById(R.id.end_time_view);
        lineButton = rootView.findViewById(R.id.lineButton);
        modeLayout = rootView.findViewById(R.id.mode_layout);
        navView = rootView.findViewById(R.id.nav_view);
        power = rootView.findViewById(R.id.power);
        versionView = rootView.findViewById(R.id.version_view);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityHomeBinding bind(View rootView) {
        return new ActivityHomeBinding((DrawerLayout) rootView);
    }
}
