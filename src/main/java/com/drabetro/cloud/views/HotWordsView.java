/*
 * A vertical list of popular search keywords that fetches its data from the media-cloud request
 * singleton as soon as it is constructed. A successful non-empty response fills the adapter. An
 * empty, null or failed response hides the whole view. Tapping a row passes that keyword to the
 * registered listener, and setHotWordsViewVisible shows the view only when data has arrived.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.HotWordAdapter;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

public class HotWordsView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView hotWordsList;
    private HotWordAdapter adapter;
    private OnSearchItemClickListener itemClickListener;

    public HotWordsView(Context context) {
        super(context);
        initView();
    }

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The layout is inflated straight into this LinearLayout, which must already be vertical
        // so the inflated children stack.
        inflate(getContext(), R.layout.hot_word_search_view, this);
        hotWordsList = (ListView) findViewById(R.id.hot_search_list);
        hotWordsList.setOnItemClickListener(this);
        adapter = new HotWordAdapter();
        hotWordsList.setAdapter(adapter);
        // The request starts from inside every constructor, so simply creating this view causes
        // network traffic.
        loadHotWords();
    }

    private void loadHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity listEntity) {
                // An empty result hides the view instead of showing an empty list; the adapter is
                // not updated in that case.
                if (listEntity == null || listEntity.data == null || listEntity.data.size() == 0) {
                    HotWordsView.this.setVisibility(View.GONE);
                    return;
                }
                // The view's context is read inside the callback, when the response arrives.
                adapter.setData(HotWordsView.this.getContext(), listEntity.data);
            }

            @Override
            public void onFailure(String msg) {
                HotWordsView.this.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            // The adapter item at the tapped position is sent as the keyword; nothing is sent if
            // no listener is set.
            itemClickListener.onKeywordSelected(adapter.getItem(position));
        }
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener onSearchItemClickListener) {
        itemClickListener = onSearchItemClickListener;
    }

    public void setHotWordsViewVisible(int visible) {
        // The view is shown only for 0, the value of VISIBLE, and only when the adapter already
        // has rows; any other value, or no data yet, hides it.
        if (visible == 0 && adapter != null && adapter.getCount() > 0) {
            setVisibility(VISIBLE);
            return;
        }
        setVisibility(GONE);
    }

    public interface OnSearchItemClickListener {
         void onKeywordSelected(String keyword);
    }
}
