/*
 * View binding for the red chat send screen: bind looks up each view once by id under the given
 * root and keeps it in a public final field, and getRoot returns that root. findViewById returns
 * null for an id missing from the layout, so a field can be null if bind gets a different view.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import sw.app.R;

public final class ActivityRedChatSendBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout flPadding;
    public final ImageView ivBack;
    public final TabLayout tabLayout;
    public final TextView tvRedQuotaTitle;
    public final TextView tvRedQuota;
    public final TextView tvRedQuotaUnit;
    public final TextView tvRedCount;
    public final TextView tvTip;
    public final TextView tvShareQuotaCount;
    public final FrameLayout flAd;

    /**
     * Private, so bind is the only way to build one.
     */
    private ActivityRedChatSendBinding(View root) {
        rootView = root;
        flPadding = root.findViewById(R.id.fl_padding);
        ivBack = root.findViewById(R.id.iv_back);
        tabLayout = root.findViewById(R.id.tab_layout);
        tvRedQuotaTitle = root.findViewById(R.id.tv_red_quota_title);
        tvRedQuota = root.findViewById(R.id.tv_red_quota);
        tvRedQuotaUnit = root.findViewById(R.id.tv_red_quota_unit);
        tvRedCount = root.findViewById(R.id.tv_red_count);
        tvTip = root.findViewById(R.id.tv_tip);
        tvShareQuotaCount = root.findViewById(R.id.tv_share_quota_count);
        flAd = root.findViewById(R.id.fl_ad);
    }

    /**
     * Builds a new binding on every call; nothing is cached.
     */
    public static ActivityRedChatSendBinding bind(View root) {
        return new ActivityRedChatSendBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
