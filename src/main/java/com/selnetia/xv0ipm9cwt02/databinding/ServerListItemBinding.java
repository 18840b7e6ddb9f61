package com.selnetia.xv0ipm9cwt02.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selnetia.xv0ipm9cwt02.R;

/** View binding of layout server_list_item (one country group of the line list). */
public final class ServerListItemBinding {
    private final LinearLayout rootView;
    public final View itemLayout;
    public final ImageView ivCountryIcon;
    public final TextView tvCountryName;
    public final ImageView ivIndicator;
    public final View layoutSubList;
    public final RecyclerView rvSubList;

    private ServerListItemBinding(LinearLayout rootView, View itemLayout, ImageView ivCountryIcon, TextView tvCountryName,
            ImageView ivIndicator, View layoutSubList, RecyclerView rvSubList) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.ivCountryIcon = ivCountryIcon;
        this.tvCountryName = tvCountryName;
        this.ivIndicator = ivIndicator;
        this.layoutSubList = layoutSubList;
        this.rvSubList = rvSubList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ServerListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ServerListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.server_list_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ServerListItemBinding bind(View rootView) {
        return new ServerListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.line_info_layout),
                rootView.findViewById(R.id.country_icon), rootView.findViewById(R.id.country_name),
                rootView.findViewById(R.id.indicator), rootView.findViewById(R.id.sub_list_container),
                rootView.findViewById(R.id.sub_list));
    }
}
