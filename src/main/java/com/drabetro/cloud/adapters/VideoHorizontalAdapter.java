/*
 * Feeds a horizontal RecyclerView of video items, each showing a cover thumbnail and a title.
 * onCreateViewHolder inflates the row and wraps it in the inner ViewHolder along with the click
 * listener passed to the constructor. onBindViewHolder hands the item at that position to bind.
 * The items field comes from BaseRecyclerAdapter, and the constructor sets the context on it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

public class VideoHorizontalAdapter extends BaseRecyclerAdapter<NewItem> {

    /**
     * Passed to every ViewHolder through the BaseRecyclerViewHolder constructor.
     */
    private OnItemClickListener listener;

    public VideoHorizontalAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {

    }

    class ViewHolder extends BaseRecyclerViewHolder {
        private ImageView coverView;
        private TextView titleView;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            RelativeLayout videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            ImageView playButton = (ImageView) itemView.findViewById(R.id.iv_play_btn);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            FrameLayout videoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
        }

        public void bind(NewItem newItem) {
            // A null item leaves the row as it was.
            if (newItem == null) return;
            // Glide loads the thumbnail with a placeholder drawable shown until the image arrives.
            com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(VideoHorizontalAdapter.this.context).load(newItem.getThumb());
            requestBuilder.placeholder(R.drawable.default_sixteen_nine_big_pic);
            requestBuilder.into(coverView);

            // The title is cleared rather than skipped, so a recycled holder never keeps another
            // item's title.
            if (!TextUtils.isEmpty(newItem.getTitle())) {
                titleView.setText(newItem.getTitle());
            } else {
                titleView.setText("");
            }
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflating against parent without attaching gives the row the RecyclerView's layout
        // params; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_video, parent, false);
        return new ViewHolder(view,listener);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this ViewHolder.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        ((ViewHolder)viewHolder).bind(items.get(position));
    }
}
