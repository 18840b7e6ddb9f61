package com.selnetia.xv0ipm9cwt02.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnetia.xv0ipm9cwt02.R;

/** View binding of layout dialog_common. */
public final class DialogCommonBinding {
    private final LinearLayout rootView;
    public final ImageView ivGif;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final TextView tvMessage;
    public final TextView tvTitle;

    private DialogCommonBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivGif = rootView.findViewById(R.id.iv_reward);
        tvCancel = rootView.findViewById(R.id.btn_cancel);
        tvConfirm = rootView.findViewById(R.id.btn_confirm);
        tvMessage = rootView.findViewById(R.id.tv_tips);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogCommonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCommonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_common, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogCommonBinding bind(View rootView) {
        return new DialogCommonBinding((LinearLayout) rootView);
    }
}
