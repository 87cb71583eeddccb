/*
 * Hands an image file's type and path, with the API version read from the template when the task
 * is built, to CTMediaCloudRequest.uploadFile; results go to the subscriber given to the
 * constructor.
 */
package app.upload;

import android.content.Context;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

public class ImageUploadTask extends UploadTask {

    private int apiVersion;
    private UploadFileEntity uploadFile;
    private UploadSubscriber<FileEntity> callback;

    public ImageUploadTask(Context mContext, UploadFileEntity fileEntity, UploadSubscriber uploadSubscriber) {
        this.uploadFile = fileEntity;
        this.apiVersion = TemplateManager.getApiVersion(mContext);
        this.callback = uploadSubscriber;
    }

    @Override
    public void execute() {
        // Each call starts a new request with the same stored fields.
        CTMediaCloudRequest.getInstance().uploadFile(uploadFile.getType(), uploadFile.getPath(), apiVersion, FileEntity.class, callback);
    }

}
