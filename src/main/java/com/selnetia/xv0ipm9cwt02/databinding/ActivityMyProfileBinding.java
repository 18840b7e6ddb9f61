package com.selnetia.xv0ipm9cwt02.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selnetia.xv0ipm9cwt02.R;

/** View binding of layout activity_my_profile. */
public final class ActivityMyProfileBinding {
    private final LinearLayout rootView;
    public final View btnBack;
    public final TextView tvName;
    public final View btnModifyPwd;
    public final View btnDeleteAccount;
    public final View btnLogout;

    private ActivityMyProfileBinding(LinearLayout rootView, View btnBack, TextView tvName, View btnModifyPwd,
            View btnDeleteAccount, View btnLogout) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvName = tvName;
        this.btnModifyPwd = btnModifyPwd;
        this.btnDeleteAccount = btnDeleteAccount;
        this.btnLogout = btnLogout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMyProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMyProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_my_profile, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityMyProfileBinding bind(View rootView) {
        return new ActivityMyProfileBinding((LinearLayout) rootView, rootView.findViewById(R.id.btn_back),
                rootView.findViewById(R.id.tv_name), rootView.findViewById(R.id.btn_modify_pwd),
                rootView.findViewById(R.id.btn_delete_account), rootView.findViewById(R.id.btn_logout));
    }
}
