/*
 * View binding for the product info screen: six TextViews, including back, collect, get-diamond
 * and draw-piece, found once by id under the given root and exposed as final fields.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import sw.app.R;

public final class ProductInfoActivityBinding implements ViewBinding {
    private final View rootView;
    /**
     * Typed as TextView, so the layout's iv_back must be a TextView or subclass for the assignment
     * to hold.
     */
    public final TextView ivBack;
    public final TextView tvName;
    public final TextView tvSizes;
    public final TextView tvCollect;
    public final TextView tvGetDiamond;
    public final TextView tvDrawPiece;

    private ProductInfoActivityBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_back);
        tvName = root.findViewById(R.id.tv_name);
        tvSizes = root.findViewById(R.id.tv_sizes);
        tvCollect = root.findViewById(R.id.tv_collect);
        tvGetDiamond = root.findViewById(R.id.tv_get_diamond);
        tvDrawPiece = root.findViewById(R.id.tv_draw_piece);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ProductInfoActivityBinding bind(View root) {
        return new ProductInfoActivityBinding(root);
    }
}
