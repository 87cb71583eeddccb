/*
 * Feeds account entities into a header/footer recycler list and can cap how many rows are shown.
 * The cap stored by setItemLimit shapes both getDataCount and the view type choice.
 * AccountListAdapter supplies the type, the holder and the binding for each row. Binding also
 * changes the last visible entity.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.poa.adapter2.AccountListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaAccountAdapter extends ListLayout<POAAccountEntity> {

    /**
     * Maximum number of rows to show; zero or negative means no cap. It stays 0 until setItemLimit
     * is called.
     */
    private int itemLimit;

    public PoaAccountAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getDataCount() {
        if (itemLimit <= 0) {
            return super.getDataCount();
        }
        // With a limit of 3, five items report 3 rows, while two items report 2.
        if (items.size() >= itemLimit) {
            return itemLimit;
        } else {
            return super.getDataCount();
        }
    }

    @Override
    public int getDataViewType(int position) {
        if (itemLimit > 0) {
            // Only when a cap is set does the type come from AccountListAdapter, which receives
            // the whole list and the cap along with the position.
            return AccountListAdapter.resolveViewType(items, position, itemLimit);
        } else {
            return super.getDataViewType(position);
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return AccountListAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindDataViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // This changes the entity itself: the last shown entry gets its bottom flag
        // turned off before it is bound.
        if (position == getDataCount() - 1) {
            items.get(position).setIsBottomVisible(false);
        }
        // The view type is recomputed here rather than read from the holder, and itemLimit is
        // passed even when it is zero.
        AccountListAdapter.bindAccount(holder, items.get(position), AccountListAdapter.resolveViewType(items, position, itemLimit));
    }

    /**
     * No refresh is triggered here, so the new cap shows only the next time the list asks for its
     * count.
     */
    public void setItemLimit(int maxSize) {
        itemLimit = maxSize;
    }
}
