/*
 * Binds news items to slide cards in a recycler view, each showing a title and a thumbnail. Each
 * holder gets the adapter's click listener when it is created. onBindViewHolder fills the holder
 * from the item at the same position in the shared list and leaves it untouched when that item is
 * null.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

/**
 * NewItem 适配器
 */
public class SlideNewsAdapter extends BaseRecyclerAdapter<NewItem> {
    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created; holders built
     * earlier keep the listener they were given.
     */
    protected BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public SlideNewsAdapter(Context mContext) {
        context = mContext;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the XML layout params apply and the
        // recycler view adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.poa_slide_view_item, parent, false);
        return new SlideViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position) {
        SlideViewHolder viewHolder = (SlideViewHolder) holder;
        NewItem slideNewItem = list.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (slideNewItem == null) {
            return;
        }
        viewHolder.title.setText(slideNewItem.getTitle());
        ImageLoaderUtils.displayImage(slideNewItem.getThumb(), viewHolder.image, ImageOptionsUtils.getListOptions(15));
    }

    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the image and title views once at construction and passes the listener to the base
     * holder.
     */
    public class SlideViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private ImageView image;
        private TextView title;

        public SlideViewHolder(View view, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(view, listener);
            image = view.findViewById(R.id.poa_slide_image);
            title = view.findViewById(R.id.poa_slide_title);
        }
    }
}
