/*
 * View binding for the product fragment: a search TextView and a product RecyclerView found once
 * by id under the root, with bind as the only way to build one.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import sw.app.R;

public final class ProductFragmentBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvSearch;
    public final RecyclerView rvProduct;

    /**
     * Private; only bind creates instances.
     */
    private ProductFragmentBinding(View root) {
        rootView = root;
        tvSearch = root.findViewById(R.id.tv_search);
        rvProduct = root.findViewById(R.id.rv_product);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ProductFragmentBinding bind(View root) {
        return new ProductFragmentBinding(root);
    }
}
