package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.calnolor.cj_yun.R;

/**
 * Small floating window that keeps a TV channel playing over other screens. The channel comes as
 * "itemEntity"; a new start switches the window to that channel. A tap on the window opens the
 * channel's detail screen, the close mark ends the service, and so does stopService from the
 * detail screen once it is in front. Without the overlay permission nothing is shown.
 */
public class TvBroadcastFloatVideoService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private View floatView;
    private VideoView videoView;
    private TextView titleView;
    private TvBroadcastItemEntity itemEntity;

    /**
     * Posted, not run at once, so a caller that stops the service right after starting it (the
     * detail screen coming to the front) never sees the window.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showFloatWindow();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TvBroadcastItemEntity item = intent == null ? null : (TvBroadcastItemEntity) intent.getSerializableExtra("itemEntity");
        if (item == null || TextUtils.isEmpty(item.getVideo()) || !canDrawOverlays()) {
            if (floatView == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        itemEntity = item;
        handler.removeCallbacks(showRunnable);
        handler.post(showRunnable);
        return START_NOT_STICKY;
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private void showFloatWindow() {
        if (floatView == null) {
            floatView = LayoutInflater.from(this).inflate(R.layout.float_tv_broadcast_layout, null);
            videoView = (VideoView) floatView.findViewById(R.id.float_video_view);
            titleView = (TextView) floatView.findViewById(R.id.float_title);
            floatView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
            windowManager.addView(floatView, createLayoutParams());
        }
        titleView.setText(itemEntity.getName());
        videoView.setVideoURI(Uri.parse(itemEntity.getVideo()));
        videoView.start();
    }

    private WindowManager.LayoutParams createLayoutParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP),
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.y = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        return params;
    }

    private void openDetail() {
        Intent intent = new Intent(this, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", itemEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(showRunnable);
        if (floatView != null) {
            videoView.stopPlayback();
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}
