package com.cmstopcloud.librarys.views.refresh;

/**
 * Holds the row click callback under this name; it is the one of {@link ListLayout}, so a
 * listener of this type can be given to any ListLayout.
 */
public class BaseRecyclerViewAdapter {

    public interface ItemClickListener extends ListLayout.ItemClickListener {
    }
}
