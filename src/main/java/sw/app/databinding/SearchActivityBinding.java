/*
 * View binding for the search screen: back, keyword EditText, search button, hot-word row and
 * result list found once by id under the root.
 */
package sw.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import sw.app.R;

public final class SearchActivityBinding implements ViewBinding {
    private final View rootView;
    public final TextView ivBack;
    public final EditText etKeyword;
    public final TextView tvSearch;
    /**
     * SearchActivity clears this row and adds one TextView per hot word.
     */
    public final LinearLayout llHotWords;
    public final RecyclerView rvResult;

    private SearchActivityBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_back);
        // SearchActivity reads the keyword from here and writes a tapped hot word into it.
        etKeyword = root.findViewById(R.id.et_keyword);
        tvSearch = root.findViewById(R.id.tv_search);
        llHotWords = root.findViewById(R.id.ll_hot_words);
        rvResult = root.findViewById(R.id.rv_result);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SearchActivityBinding bind(View root) {
        return new SearchActivityBinding(root);
    }
}
