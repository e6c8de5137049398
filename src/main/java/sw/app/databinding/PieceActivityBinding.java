/*
 * View binding for the piece draw screen: seven TextViews found once by id under the root. ivBack
 * is a TextView, and DrawPieceActivity uses it only as a click target.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import sw.app.R;

public final class PieceActivityBinding implements ViewBinding {
    private final View rootView;
    /**
     * Typed as TextView, so the layout's iv_back must be a TextView or subclass for the assignment
     * to hold.
     */
    public final TextView ivBack;
    public final TextView tvCount;
    public final TextView tvQueue;
    public final TextView tvPieces;
    public final TextView tvDraw;
    public final TextView tvGetDiamond;
    public final TextView tvRecord;

    private PieceActivityBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_back);
        tvCount = root.findViewById(R.id.tv_count);
        tvQueue = root.findViewById(R.id.tv_queue);
        tvPieces = root.findViewById(R.id.tv_pieces);
        tvDraw = root.findViewById(R.id.tv_draw);
        tvGetDiamond = root.findViewById(R.id.tv_get_diamond);
        tvRecord = root.findViewById(R.id.tv_record);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Each call builds a fresh binding; nothing is cached.
     */
    public static PieceActivityBinding bind(View root) {
        return new PieceActivityBinding(root);
    }
}
