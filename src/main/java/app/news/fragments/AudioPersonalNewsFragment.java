/*
 * Shows the followed-news list with card-style rows and a card slide header, and marks the row
 * whose audio is playing. Through the parent's hooks it swaps in CardSlideNewsView and
 * CardNewsAdapter, and it starts AudioPlayerService with isContinue and hasNotification set each
 * time the fragment or its tab resumes. After view setup it registers onUpdateUI on EventBus for
 * EBAudioUIEntity events. Each event reads the current and previous positions from AudioHelper,
 * finds those rows among the on-screen children, and restyles their tag views through
 * TagViewHelper.
 */
package app.news.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.TagViewHelper;
import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.calnolor.cj_yun.R;
import de.greenrobot.event.EventBus;

/**
 * 音频关注列表
 */
public class AudioPersonalNewsFragment extends PersonalNewsFragment {

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected PersonalNewsAdapter saveRefreshTime() {
        // The parent calls this hook from initView to build its adapter. Returning CardNewsAdapter
        // gives the card rows whose tag views onUpdateUI looks up.
        return new CardNewsAdapter(currentActivity, listView, listId, this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        startAudioService();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        startAudioService();
    }

    /**
     * Both resume paths call this. Calling startService on a service that is already running
     * delivers the new intent to that instance rather than creating a second one.
     */
    private void startAudioService() {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isContinue", true);
        intent.putExtra("hasNotification", true);
        currentActivity.startService(intent);
    }

    /**
     * 更新UI音频UI界面事件
     */
    public void onUpdateUI(EBAudioUIEntity entity) {
        // Both values are adapter positions that exclude header rows. findItemViews adds the
        // header count when it maps them to children.
        int curAudioPos = AudioHelper.getInstance().getCurPos();
        int preAudioPos = AudioHelper.getInstance().getPrePos();

        // Goes through getItemCount and getNewsItem, which read the parent's adapter. The row must be
        // in range, have appid 5, and belong to this menu.
        if (adapter != null && getItemCount() > 0 && curAudioPos >= 0 && curAudioPos < getItemCount()
                && getNewsItem(curAudioPos) != null
                && getNewsItem(curAudioPos).getAppid() == 5
                && AudioHelper.getInstance().getCurMenuId() == childMenu.getMenuid()) {
            int[] itemIds = {R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};

            View[] preViews = findItemViews(preAudioPos, itemIds);
            View[] curViews = findItemViews(curAudioPos, itemIds);

            AudioPlayerType cmdType = entity.cmdType;
            // Play-type commands move the marker: the previous row is reset first and the current
            // row is set afterwards. If both positions are the same row, that row therefore ends
            // up marked as playing. Any other command only resets the current row.
            if (cmdType == AudioPlayerType.SERVICE_PREPARING ||
                    cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING ||
                    cmdType == AudioPlayerType.SERVICE_PREPARED ||
                    cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {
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

        // Any of the three ids may be missing from a row, leaving a null slot, so the tag is
        // changed only when all three are found. isPlay picks which of the two values is passed to
        // setupTag.
        if (ll_tag != null && tv_tag != null && tv_icon != null) {
            TagViewHelper.setupTag(getContext(), ll_tag, tv_tag, tv_icon, isPlay ? -10 : 5, -1);
        }
    }

    private View[] findItemViews(int position, int[] itemIds) {
        if (listView != null && itemIds != null) {
            View[] views = new View[itemIds.length];
            // Converts an adapter position into an index among the visible children. For example,
            // with one header, position 4 and first visible position 2, the index is 1 + 4 - 2 =
            // 3. A row that is off screen gives an index for which getChildAt returns null, and
            // the method then returns null.
            int firstVisibleItem = listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition();
            View view = listView.getChildAt(firstVisibleItem);
            if (view != null) {
                // The returned slots follow the order of itemIds. An id that is not found in the
                // row leaves its slot null.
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
     * This is an unchecked cast: the target type comes from the assignment at the call site, and a
     * view of another type throws ClassCastException there.
     */
    private <T extends View> T castView(View view) {
        if (view != null) {
            return (T) view;
        }
        return null;
    }
}
