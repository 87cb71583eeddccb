/*
 * Picks and runs an upload task for one file: image files go through ImageUploadTask, and any
 * other type through BlockUploader along with the app id.
 */
package app.upload;

import android.content.Context;

import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

public class UploadDispatcher {

    private UploadTask task;
    private Context context;
    private UploadFileEntity fileEntity;
    private int appId;
    private UploadSubscriber subscriber;

    public UploadDispatcher(Context mContext, UploadFileEntity fileEntity, int appId, UploadSubscriber uploadSubscriber) {
        this.context = mContext;
        this.fileEntity = fileEntity;
        this.appId = appId;
        this.subscriber = uploadSubscriber;
    }

    public void execute() {
        // The task is created on the first execute and reused afterwards, so the type is checked
        // once and later calls rerun the same task.
        if (task == null) {
            if ("image".equals(fileEntity.getType()))
                task = new ImageUploadTask(context, fileEntity, subscriber);
            else
                task = new BlockUploader(context, fileEntity, appId, subscriber);
        }
        task.execute();
    }
}
