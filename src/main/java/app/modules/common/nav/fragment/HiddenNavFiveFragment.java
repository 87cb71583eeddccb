package app.modules.common.nav.fragment;

import android.graphics.Color;
import android.widget.ListView;

/**
 * The "two-wei" page in the template-5 look: a white list without dividers.
 */
public class HiddenNavFiveFragment extends HiddenNavFragment {

    @Override
    protected void styleList(ListView listView) {
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }
}
