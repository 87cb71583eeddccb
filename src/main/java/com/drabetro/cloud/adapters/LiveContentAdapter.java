package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;

import app.collection.IndexedMap;

import com.drabetro.cloud.entities.LiveMetaDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live-blog list of a live room: LiveListAdapter under the names the live page uses. The
 * "staticed" entries are the pinned ones shown above the list.
 */
public class LiveContentAdapter extends LiveListAdapter {

    public LiveContentAdapter(Activity activity, int liveId, String title, String contentId, String shareSiteId) {
        super(activity, liveId, title, contentId, shareSiteId);
    }

    /**
     * Newer entries go to the top.
     */
    public void insertData(List<LiveMetaDataEntity> data) {
        addItemsToFront(data);
    }

    /**
     * Older entries go to the bottom.
     */
    public void appendData(List<LiveMetaDataEntity> data) {
        addItems(data);
    }

    public void setStaticedData(List<LiveMetaDataEntity> staticedData) {
        setTopDataList(staticedData);
        notifyDataSetChanged();
    }

    public List<LiveMetaDataEntity> getStaticedData() {
        return getTopDataList();
    }

    public void setStaticedMap(IndexedMap<Integer, LiveMetaDataEntity> staticedMap) {
        setTopIndexes(staticedMap);
        notifyDataSetChanged();
    }

    public IndexedMap<Integer, LiveMetaDataEntity> getStaticedMap() {
        return getTopIndexes();
    }

    public void setLikedMap(HashMap<Integer, Boolean> likedMap) {
        setLikesCache(likedMap);
    }

    public void setPlayedAudioList(ArrayList<String> playedAudios) {
        setPlayedAudios(playedAudios);
    }

    /**
     * Takes the adapter off the event bus; call when the page goes.
     */
    public void release() {
        unregisterEvents();
    }

    /**
     * A row view for use outside the list, e.g. a pinned entry in the list header.
     */
    public class LiveItemView extends LiveListAdapter.LiveItemView {

        public LiveItemView(Context context) {
            super(context);
        }

        public void setData(LiveMetaDataEntity entity, boolean isTopTotalBar) {
            bind(entity, isTopTotalBar);
        }
    }
}
