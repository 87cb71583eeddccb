/*
 * Stores and reads a playback position per video URL in the video_record table through a
 * DatabaseExecutor created anew for each call; database errors are printed and swallowed.
 */
package app.article.web;

import android.content.Context;

import app.db.DatabaseExecutor;

import com.drabetro.cloud.entities.VideoRecordEntity;

import java.util.List;

/**
 * 本地视频播放记录操作类
 */
public class VideoRecordDao {

    public static int getVideoPosition(Context context, String url) {
        String sql = "select pos from video_record where url = ?";
        try {
            DatabaseExecutor dbExecutor = new DatabaseExecutor(context);
            List<VideoRecordEntity> list = dbExecutor.query(sql, new String[]{url}, VideoRecordEntity.class);
            if (list != null && list.size() > 0) {
                // Only the first matching row is used. No row, a null list or any exception all
                // yield 0, which callers receive the same as a real position of 0.
                return list.get(0).getPos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void saveVideoPosition(Context context, String url, int pos) {
        VideoRecordEntity entity = new VideoRecordEntity(url, pos);
        try {
            DatabaseExecutor dbExecutor = new DatabaseExecutor(context);
            // Delete runs before save inside one try, so if delete throws the new position is not
            // saved.
            dbExecutor.delete(entity);
            dbExecutor.save(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeVideoRecord(Context context, String url) {
        VideoRecordEntity entity = new VideoRecordEntity(url, 0);
        try {
            DatabaseExecutor dbExecutor = new DatabaseExecutor(context);
            dbExecutor.delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
