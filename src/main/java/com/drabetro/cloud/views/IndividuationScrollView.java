/*
 * Builds a horizontally scrolling row of service shortcuts in code: a vertical wrapper of fixed
 * row height holds a horizontal item container above a thin divider line. setServices clears the
 * container and inflates one item per service. Each item is a third of the screen width minus
 * margins, shows its icon loaded by ImageLoader and its name, and reports clicks with its index to
 * the registered listener. A null or empty list hides the view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.IndividuationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import app.util.ScreenUtils;

import java.util.List;

public class IndividuationScrollView extends HorizontalScrollView {
    private LinearLayout serviceContainer;
    private ServiceItemClickListener itemClickListener;
    private int lineHeight;
    private int margin;
    private int rowHeight;
    private int itemWidth;

    public IndividuationScrollView(Context context) {
        super(context);
        initViews();
    }

    public IndividuationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IndividuationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void loadDimensions() {
        lineHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        rowHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_114DP);
        // Three items fill the screen inside the side margins. For example, a 1080 px screen with
        // a 30 px margin gives (1080 - 60) / 3 = 340 px per item, and a fourth item must be
        // scrolled to.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - margin * 2) / 3;
    }

    private void initViews() {
        loadDimensions();
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the wrapper to the visible width even when there are fewer items
        // than would fill it.
        setFillViewport(true);
        setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // FrameLayout params are used because HorizontalScrollView lays out its child as a
        // FrameLayout; the wrapper has a fixed height of rowHeight and a 15dp top margin.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeight);
        containerParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0);
        LinearLayout serviceRow = new LinearLayout(getContext());
        serviceRow.setOrientation(LinearLayout.VERTICAL);
        serviceRow.setLayoutParams(containerParams);
        // Zero height with weight 1 gives the item container all of rowHeight that the divider
        // does not take.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
        serviceContainer = new LinearLayout(getContext());
        rowParams.setMargins(margin, 0, 0, margin);
        serviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        serviceContainer.setLayoutParams(rowParams);
        serviceContainer.setGravity(Gravity.CENTER_VERTICAL);

        serviceRow.addView(serviceContainer);
        View lineView = new View(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, lineHeight);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundResource(R.color.color_f7f7f7);
        serviceRow.addView(lineView);
        addView(serviceRow);
    }

    public void setServices(List<IndividuationService> serviceList) {
        // The view is made visible first, so a non-empty list that follows an empty one shows the
        // view again.
        setVisibility(View.VISIBLE);
        if (serviceList == null || serviceList.size() == 0) {
            setVisibility(View.GONE);
        } else {
            // Earlier items are removed, so repeated calls replace the row rather than append to
            // it.
            serviceContainer.removeAllViews();
            for (int i = 0; i < serviceList.size(); i++) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated without a parent, so layout params are set explicitly below. The
                // layout's root must be a RelativeLayout that contains views with the image and
                // title ids used here.
                final RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.individuation_service_item_view, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(params);
                serviceContainer.addView(item);
                ImageView imageView = (ImageView) item.findViewById(com.zt.player.R.id.image);
                // A null entry gets no image URL and an empty title, but it still takes a slot and
                // can be clicked.
                ImageLoader.getInstance().displayImage(serviceList.get(i) == null ? null : serviceList.get(i).getBig_ico(),
                        imageView, ImageOptionsUtils.getListOptions(8));
                TextView titleView = (TextView) item.findViewById(androidx.core.R.id.title);
                titleView.setText(serviceList.get(i) == null ? "" : serviceList.get(i).getName());
                // The loop index is copied so that each click reports its own index into
                // serviceList.
                final int position = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the click happens, so a listener set after
                        // setServices still receives clicks; before that, clicks are dropped.
                        if (itemClickListener != null)
                            itemClickListener.onServiceClick(v, position);
                    }
                });
            }
        }
    }

    public void setOnIndividuationServiceItemClickListener(ServiceItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ServiceItemClickListener {
        void onServiceClick(View view, int position);
    }
}
