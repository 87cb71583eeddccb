/*
 * Singleton that tracks which item of a NewsItemEntity list is playing and advances to the next
 * playable one. setNewItemEntity records the list and its position, and startNextAblum scans
 * forward for the next item whose appid is NEWS_FLASH. A running DetailNewsAudioActivity receives
 * that item over EventBus; otherwise requestNextAudio posts a play-next event to the audio
 * service, first fetching the detail when the item has no audio URL. The class also holds the
 * playback status and position set by the player, and reset cancels any pending fetch.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioHelper {

    private static AudioHelper instance;
    private int curPos = -1;
    private int prePos = -1;
    private int currentPosition;
    private int curMenuId = -1;
    private NewsItemEntity newsItemEntity;
    private AudioStatus audioStatus = AudioStatus.IDLE;
    private OpenCmsClient audioClient;

    public static AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getPrePos() {
        return prePos;
    }

    public int getCurMenuId() {
        return curMenuId;
    }

    public void setCurMenuId(int curMenuId) {
        this.curMenuId = curMenuId;
    }

    /**
     * A null entity sets curPos to -1 and installs an empty NewsItemEntity instead of null. The
     * old curPos always moves into prePos first.
     */
    public void setNewItemEntity(NewsItemEntity entity) {
        prePos = curPos;
        curPos = entity == null ? -1 : entity.getPosition();
        newsItemEntity = entity == null ? new NewsItemEntity() : entity;
    }

    /**
     * Returns the first index after curPos whose appid equals NEWS_FLASH, or lists.size() when
     * there is none, or -1 without an entity or list. For example, with curPos 2 and appids
     * [5,1,5,1,5] it returns 4; with curPos 4 it returns 5.
     */
    private int getNextAudioIndex() {
        if (newsItemEntity == null) return -1;
        List<NewItem> lists = newsItemEntity.getLists();
        if (lists == null) return -1;
        for (int i = curPos + 1; i < lists.size(); i++) {
            if (lists.get(i).getAppid() == AppComponentsView.NEWS_FLASH) {
                return i;
            }
        }
        return lists.size();
    }

    public void reset() {
        curPos = -1;
        if (audioClient != null) {
            audioClient.cancelRequests();
            audioClient = null;
        }
        resetAudioStatus();
    }

    /**
     * @param mContext
     * @Des 根据当前Position 播放下一条
     */
    public void startNextAblum(final Context mContext) {
        prePos = curPos;
        curPos = getNextAudioIndex();
        // Both -1 and lists.size() mean there is no next item; then nothing is played and curPos
        // keeps that value.
        if (curPos != -1 && newsItemEntity != null && newsItemEntity.getLists() != null && curPos != newsItemEntity.getLists().size()) {
            boolean isshow = ActivityUtils.isActivityRunning(mContext, DetailNewsAudioActivity.class.getName());
            if (isshow) {
                newsItemEntity.setPosition(curPos);
                NewItem item = newsItemEntity.getLists().get(curPos);
                EventBus.getDefault().post(new EBAudioConModeEntity(newsItemEntity, item));
            } else {
                newsItemEntity.setPosition(curPos);
                requestNextAudio(mContext);
            }
        }
    }

    /**
     * Relies on curPos and newsItemEntity already being set, as startNextAblum does. The position
     * is sent as a string itemID.
     */
    public void requestNextAudio(final Context mContext) {
        NewItem item = newsItemEntity.getLists().get(curPos);
        // When the item already carries an audio URL, the detail is built locally and no network
        // request is made.
        if (!StringUtils.isEmpty(item.getAudio_url())) {
            NewsDetailEntity detailEntity = new NewsDetailEntity();
            detailEntity.setAudio(item.getAudio_url());
            detailEntity.setTitle(item.getTitle());
            detailEntity.setContentid(item.getContentid());
            detailEntity.setItemID(newsItemEntity.getPosition() + "");
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(detailEntity, newsItemEntity)));
            //接下来的首段音频要 保存
            AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, detailEntity);
            return;
        }
        // The client is kept so that reset can cancel this request. On failure no event is posted
        // and nothing is saved.
        audioClient = CTMediaCloudRequest.getInstance().requestAudioContentData(item.getContentid(), item.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsBackgroundSubscriber<NewsDetailEntity>(mContext) {

            @Override
            public void onSuccess(NewsDetailEntity entity) {
                entity.setItemID(newsItemEntity.getPosition() + "");
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT, new EBAudioItemEntity(entity, newsItemEntity)));
                //接下来的首段音频要 保存
                AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, entity);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setAudioStatus(AudioStatus status) {
        this.audioStatus = status;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    private void resetAudioStatus() {
        this.audioStatus = AudioStatus.IDLE;
    }

    /**
     * PREPARING counts as playing along with PLAYING.
     */
    public boolean isPlayStatus() {
        return this.audioStatus == AudioStatus.PREPARING || this.audioStatus == AudioStatus.PLAYING;
    }

    public enum AudioStatus {
        IDLE,
        PREPARING,
        PLAYING,
        END,
        PAUSE,
        STOP,
        ERROR
    }

}
