package com.selnetia.xv0ipm9cwt02.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnetia.xv0ipm9cwt02.R;

/** View binding of layout sub_list_item (one line of an expanded country group). */
public final class SubListItemBinding {
    private final LinearLayout rootView;
    public final TextView tvLineName;
    public final ImageView ivRadio;

    private SubListItemBinding(LinearLayout rootView, TextView tvLineName, ImageView ivRadio) {
        this.rootView = rootView;
        this.tvLineName = tvLineName;
        this.ivRadio = ivRadio;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SubListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SubListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sub_list_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static SubListItemBinding bind(View rootView) {
        return new SubListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.line),
                rootView.findViewById(R.id.radio_icon));
    }
}
