/*
 * Search results screen that lists news through IndividuationNewsAdapter and opens a tapped item's
 * detail page, starting the audio player service on every resume. The list, newsList and
 * buildEntity are inherited from SearchNewsActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.db.ReadedNewsHelper;
import app.article.web.NewsCache;

import com.drabetro.cloud.adapters.IndividuationNewsAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.AudioPlayerService;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.calnolor.cj_yun.R;

public class CardSearchNewsActivity extends SearchNewsActivity {

    @Override
    protected NewsAdapter createAdapter() {
        // Built from the inherited newsList and the list view inside the refreshable wrapper.
        return new IndividuationNewsAdapter(this, newsList, listView.getRefreshableView());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offline, a tap only shows a toast; online, the item is marked read, its position's
        // entity is cached in NewsCache and its page source set to the search label before the
        // detail activity starts.
        if (AppUtil.isNetworkAvailable(this)) {
            NewItem news = (NewItem) parent.getAdapter().getItem(position);
            ReadedNewsHelper.markItemRead(this, view, news);
            NewsCache.getInstance().setCacheEntity(buildEntity(position));
            news.setPageSource(getResources().getString(R.string.search));
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), news, 6, position);
        } else {
            showToast(R.string.nonet);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the service is started each time the
        // screen returns.
        restoreInputState();
    }

    // Keeps the audio player service running with its notification
    private void restoreInputState() {
        Intent serviceIntent = new Intent(this, AudioPlayerService.class);
        serviceIntent.putExtra("isContinue", true);
        serviceIntent.putExtra("hasNotification", true);
        startService(serviceIntent);
    }
}
