/*
 * View binding for the task fragment: bind finds each view once by id under the root and exposes
 * it as a final field, wrapping the included top bar in its own LayoutTopBarBinding.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sw.app.R;

public final class FragmentTaskBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout flPadding;
    public final LayoutTopBarBinding layoutTop;
    public final TextView tvCoinHint;
    public final ProgressBar proTopTask;
    public final TextView tvBalanceHint;
    public final TextView tvBtnTop;
    public final RecyclerView rvTask;

    /**
     * Private; bind is the entry point.
     */
    private FragmentTaskBinding(View root) {
        rootView = root;
        flPadding = root.findViewById(R.id.fl_padding);
        // The included layout is bound from its own root, so its views are searched only inside
        // layout_top.
        layoutTop = LayoutTopBarBinding.bind(root.findViewById(R.id.layout_top));
        tvCoinHint = root.findViewById(R.id.tv_coin_hint);
        proTopTask = root.findViewById(R.id.pro_top_task);
        tvBalanceHint = root.findViewById(R.id.tv_balance_hint);
        tvBtnTop = root.findViewById(R.id.tv_btn_top);
        rvTask = root.findViewById(R.id.rv_task);
    }

    /**
     * A new instance per call.
     */
    public static FragmentTaskBinding bind(View root) {
        return new FragmentTaskBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
