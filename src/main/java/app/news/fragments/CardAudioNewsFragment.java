/*
 * Shows an audio news list with a card slide header and IndividuationNewsAdapter rows, and marks
 * the row whose audio is playing. Every time the fragment or its tab resumes, setupScrollListener
 * starts AudioPlayerService with isContinue and hasNotification set. After view setup, onUpdateUI
 * is registered on EventBus for EBAudioUIEntity. Each event checks that AudioHelper's current
 * position is a valid row of this menu. It then finds the current and previous rows on screen and
 * switches their tags between the playing and idle look through TagViewHelper.
 */
package app.news.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.TagViewHelper;
import com.drabetro.cloud.adapters.IndividuationNewsAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.calnolor.cj_yun.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 音频列表页
 */
public class CardAudioNewsFragment extends NewsListFragment2 {

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setupScrollListener();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        setupScrollListener();
    }

    /**
     * Both resume paths call this. It starts AudioPlayerService and does nothing while the
     * fragment has no activity.
     */
    private void setupScrollListener() {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isContinue", true);
        intent.putExtra("hasNotification", true);
        currentActivity.startService(intent);
    }

    @Override
    protected NewsAdapter createListAdapter() {
        // The adapter starts on a new empty list and is bound to listView, which findItemViews
        // later searches.
        return new IndividuationNewsAdapter(currentActivity, new ArrayList<>(), pageSource, listView);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    /**
     * 更新UI音频UI界面事件
     */
    public void onUpdateUI(EBAudioUIEntity entity) {
        int curAudioPos = AudioHelper.getInstance().getCurPos();
        int preAudioPos = AudioHelper.getInstance().getPrePos();

        // The event is ignored unless the current position lies in 0..count-1, points at a
        // non-null item with appid 5, and AudioHelper's menu id equals this fragment's childMenu
        // id. For example, with 10 items, curPos 10 fails the range check.
        if (adapter != null && adapter.getCount() > 0 && curAudioPos >= 0 && curAudioPos < adapter.getCount()
                && adapter.getItem(curAudioPos) != null
                && adapter.getItem(curAudioPos).getAppid() == 5
                && AudioHelper.getInstance().getCurMenuId() == childMenu.getMenuid()) {
            int[] itemIds = {R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};

            View[] preViews = findItemViews(preAudioPos, itemIds);
            View[] curViews = findItemViews(curAudioPos, itemIds);

            AudioPlayerType cmdType = entity.cmdType;
            // The previous row is reset before the current one is set, so when both positions are
            // the same row it stays marked as playing. Other commands only reset the current row.
            if (cmdType == AudioPlayerType.SERVICE_PREPARING || cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING
                    || cmdType == AudioPlayerType.SERVICE_PREPARED || cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                updateAudioViews(preViews, false);
                updateAudioViews(curViews, true);
            } else {
                updateAudioViews(curViews, false);
            }
        }
    }

    private void updateAudioViews(View[] views, boolean isPlay) {
        // the item may be scrolled out of the visible rows
        if (views == null) {
            return;
        }
        LinearLayout ll_tag = castView(views[0]);
        TextView tv_tag = castView(views[1]);
        TextView tv_icon = castView(views[2]);

        // All three views must be present in the row; isPlay selects which of the two values
        // setupTag receives.
        if (ll_tag != null && tv_tag != null && tv_icon != null) {
            TagViewHelper.setupTag(getContext(), ll_tag, tv_tag, tv_icon, isPlay ? -10 : 5, -1);
        }
    }

    private View[] findItemViews(int position, int[] itemIds) {
        if (listView != null && itemIds != null) {
            View[] views = new View[itemIds.length];
            // Maps an adapter position to a visible child index: header count + position - first
            // visible position. For example, 1 + 4 - 2 = 3. Off-screen rows give null from
            // getChildAt, and the method then returns null.
            int firstVisibleItem = listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition();
            View view = listView.getChildAt(firstVisibleItem);
            if (view != null) {
                for (int i = 0; i < itemIds.length; i++) {
                    View targetView = view.findViewById(itemIds[i]);
                    if (targetView != null) {
                        views[i] = targetView;
                    }
                }
                return views;
            }
        }
        return null;
    }

    /**
     * This is an unchecked cast whose type is taken from the assignment. A wrong view type fails
     * with ClassCastException at the call site.
     */
    private <T extends View> T castView(View view) {
        if (view != null) {
            return (T) view;
        }
        return null;
    }
}
