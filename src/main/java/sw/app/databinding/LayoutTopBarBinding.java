/*
 * Binds the shared top bar's red and gold balance and withdraw text views from a root; other
 * bindings call bind on their included layout_top view.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import sw.app.R;

public final class LayoutTopBarBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvRedBalance;
    public final TextView tvRedWithdraw;
    public final TextView tvGoldBalance;
    public final TextView tvGoldWithdraw;

    private LayoutTopBarBinding(View root) {
        rootView = root;
        tvRedBalance = root.findViewById(R.id.tv_red_balance);
        tvRedWithdraw = root.findViewById(R.id.tv_red_withdraw);
        tvGoldBalance = root.findViewById(R.id.tv_gold_balance);
        tvGoldWithdraw = root.findViewById(R.id.tv_gold_withdraw);
    }

    /**
     * Returns a new binding each call, so the fields hold the views found at that time.
     */
    public static LayoutTopBarBinding bind(View root) {
        return new LayoutTopBarBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
