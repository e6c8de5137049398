/*
 * View binding for the video top fragment: bind looks up the top bar, barrage row, SVGA views, box
 * countdown and the other views once by id and holds them in final fields.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.opensource.svgaplayer.SVGAImageView;

import sw.app.R;

public final class FragmentVideoTopBinding implements ViewBinding {
    private final View rootView;
    public final FrameLayout flPadding;
    public final LayoutTopBarBinding layoutTop;
    /**
     * A LinearLayout; VideoTopViewModelHelper clears it and adds one white TextView per barrage
     * string on each update.
     */
    public final LinearLayout barrageView;
    public final SVGAImageView svgaDiamond;
    public final SVGAImageView ivSlot;
    public final TextView tvSlot;
    public final SVGAImageView svgaBox;
    public final TextView tvBoxColdDown;
    public final TextView tvRedpack;
    public final ImageView ivDanmu;

    private FragmentVideoTopBinding(View root) {
        rootView = root;
        flPadding = root.findViewById(R.id.fl_padding);
        // The top bar is bound as its own LayoutTopBarBinding from the layout_top view.
        layoutTop = LayoutTopBarBinding.bind(root.findViewById(R.id.layout_top));
        barrageView = root.findViewById(R.id.barrage_view);
        svgaDiamond = root.findViewById(R.id.svga_diamond);
        ivSlot = root.findViewById(R.id.iv_slot);
        tvSlot = root.findViewById(R.id.tv_slot);
        svgaBox = root.findViewById(R.id.svga_box);
        // The field name keeps the layout id's spelling, tv_box_cold_down.
        tvBoxColdDown = root.findViewById(R.id.tv_box_cold_down);
        tvRedpack = root.findViewById(R.id.tv_redpack);
        ivDanmu = root.findViewById(R.id.iv_danmu);
    }

    public static FragmentVideoTopBinding bind(View root) {
        return new FragmentVideoTopBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
