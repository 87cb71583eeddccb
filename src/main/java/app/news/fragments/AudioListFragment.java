/*
 * Shows an audio news list whose visible rows mark which item is playing. When the fragment or its
 * tab resumes, it starts AudioPlayerService with fixed extras. Each EBAudioUIEntity event from the
 * event bus reaches onUpdateUI. That method reads the current and previous positions from the
 * AudioHelper singleton and redraws the tag views of the on-screen rows at those positions. Rows
 * that are off screen have no views and are skipped, so nothing is redrawn for them.
 */
package app.news.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.IndividuationNewsAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.calnolor.cj_yun.R;
import app.util.TagViewHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AudioListFragment extends ListViewFragment {

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // The event bus finds the handler by the method name given here, so onUpdateUI must keep
        // that exact name and its EBAudioUIEntity parameter.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    @Override
    protected NewsAdapter createAdapter() {
        return new IndividuationNewsAdapter(currentActivity, new ArrayList<NewItem>(), listId, listView);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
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
     * 启动音频播放器服务
     */
    private void startAudioService() {
        // A fragment that is not attached has no activity to start the service from, so nothing is
        // sent.
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, AudioPlayerService.class);
        intent.putExtra("isLiveAudio", false);
        intent.putExtra("isContinue", true);
        intent.putExtra("isUpdateProgress", false);
        currentActivity.startService(intent);
    }

    public void onUpdateUI(EBAudioUIEntity entity) {
        int curAudioPos = AudioHelper.getInstance().getCurPos();
        int preAudioPos = AudioHelper.getInstance().getPrePos();

        // Events are ignored unless the current position indexes an existing row, that row's appid
        // is 5, and AudioHelper's current menu id equals this fragment's childMenu id. This keeps
        // other lists' playback from repainting these rows.
        if (adapter != null && adapter.getCount() > 0 && curAudioPos >= 0 && curAudioPos < adapter.getCount()
                && adapter.getItem(curAudioPos) != null && adapter.getItem(curAudioPos).getAppid() == 5
                       && AudioHelper.getInstance().getCurMenuId() == childMenu.getMenuid()) {

            // The order of the ids matters: updatePlayState reads slot 0 as a LinearLayout and
            // slots 1 and 2 as TextViews.
            int[] ids = new int[]{R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
            View[] preViews = findItemViews(preAudioPos, ids); // 查找指定位置的显示的标签控件
            View[] curViews = findItemViews(curAudioPos, ids); // 查找指定位置的显示的标签控件

            // Any command outside the four listed falls to the else branch, which only resets the
            // current row; the previous row is left as it was.
            AudioPlayerType cmdType = entity.cmdType;
            // 根据服务命令判断是播放还是停止；   准备播放，继续播放，播放入口
            if (cmdType == AudioPlayerType.SERVICE_PREPARING || cmdType == AudioPlayerType.SERVICE_RESUME_PLAYING ||
                        cmdType == AudioPlayerType.SERVICE_PREPARED || cmdType == AudioPlayerType.SERVICE_PLAY_ENTRY) {

                updatePlayState(preViews, false); // 显示上一个的默认播放状态标签
                updatePlayState(curViews, true); // 显示当前播放的状态标签
            } else {
                updatePlayState(curViews, false); // 显示当前暂停的状态标签
            }
        }
    }

    /**
     * 更新播放状态显示
     */
    private void updatePlayState(View[] views, boolean isPlay) {
        // 对应条目不在屏幕上时没有可更新的控件
        if (views == null) {
            return;
        }
        // If a cast type does not match the actual view, castView's unchecked cast fails here at
        // the assignment with a ClassCastException.
        LinearLayout ll_tag = castView(views[0]);
        TextView tv_tag = castView(views[1]);
        TextView tv_icon = castView(views[2]);
        // The tag is set up only when all three views were found in the row; a row layout without
        // any of them is left unchanged.
        if (ll_tag != null && tv_tag != null && tv_icon != null) {
            // isPlay only chooses which of the two values, -10 or 5, is passed to
            // TagViewHelper.setupTag.
            TagViewHelper.setupTag(getContext(), ll_tag, tv_tag, tv_icon, isPlay ? -10 : 5, -1);
        }
    }

    private View[] findItemViews(int position, int[] ids) {
        if (listView == null || ids == null) {
            return null;
        }

        View[] views = new View[ids.length];
        // Adapter positions are turned into child indexes of the visible rows. For example, with 1
        // header, position 5 and first visible position 3, the child is 1 + 5 - 3 = 3. A row that
        // is not on screen gives null, and the method then returns null.
        View rootView = listView.getChildAt(listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition());
        if (rootView != null) {
            // Ids that are not found leave their slot null rather than failing, and the caller
            // checks for that.
            for (int i = 0; i < ids.length; i++) {
                View view = rootView.findViewById(ids[i]);
                if (view != null) {
                    views[i] = view;
                }
            }
            return views;
        } else {
            return null;
        }
    }

    private <T extends View> T castView(View view) {
        if (view != null) {
            return (T) view;
        }

        return null;
    }
}
