/*
 * Uploads a file in 1 MiB blocks. It first asks the server for a file id, then sends blocks one
 * after another, each started from the success callback of the block before. fileId and
 * uploadedBytes live on the instance, so a later execute call reuses the id and resumes at the
 * current offset. Progress is reported to the outer subscriber as bytes over the whole file, and
 * success is reported only with the entity returned for the final block.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VmsFileIdEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.FileUtils;

import java.io.File;

/**
 * 分块上传
 */
public class BlockUploader extends UploadTask {
    private UploadSubscriber<FileEntity> subscriber;
    private UploadFileEntity fileEntity;
    private String fileId = null;
    private Context context;
    /**
     * Offset of the next block to send. It grows by a full 1 MiB after each successful block and
     * stays unchanged on failure.
     */
    private long uploadedBytes;
    private long totalSize;
    private int appId;

    public BlockUploader(Context mContext, UploadFileEntity fileEntity, int appId, UploadSubscriber uploadSubscriber) {
        this.fileEntity = fileEntity;
        this.subscriber = uploadSubscriber;
        this.context = mContext;
        this.appId = appId;
        // The size is read once, at construction, from the file on disk.
        this.totalSize = new File(fileEntity.getPath()).length();
    }

    @Override
    public void execute() {
        // With no file id yet, the id request runs first and chains into the block uploads.
        // Otherwise uploading resumes at uploadedBytes.
        if (TextUtils.isEmpty(fileId)) {
            requestFileId();
        }else  {
            uploadBlock(fileId);
        }
    }

    private void requestFileId() {
        CTMediaCloudRequest.getInstance().getVmsFileId(FileUtils.getFileWithNoSuffix(fileEntity.getPath()),
                fileEntity.getType(), VmsFileIdEntity.class, new CmsBackgroundSubscriber<VmsFileIdEntity>(context) {
                    @Override
                    public void onSuccess(final VmsFileIdEntity entity) {
                        // A null entity or an empty unique id is reported as a failure, and no
                        // block is sent.
                        if (entity == null || TextUtils.isEmpty(entity.unique)) {
                            subscriber.onFailure(new Throwable("file id is empty"));
                            return;
                        }
                        fileId = entity.unique;
                        // The first block is sent from a new thread. Later blocks are chained from
                        // the upload success callback, on whatever thread that callback runs.
                        Runnable deleteRun = new Runnable() {
                            @Override
                            public void run() {
                                uploadBlock(entity.unique);
                            }
                        };
                        new Thread(deleteRun).start();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        subscriber.onFailure(new Throwable(errStr));
                    }
                });
    }

    private void uploadBlock(final String fileId) {
        // Blocks are 1 MiB, and the last one shrinks to the remaining bytes. Example: for a
        // 2621440-byte file, offset 2097152 is at least 2621440 - 1048576 = 1572864, so that block
        // is 524288 bytes.
        int contentSize = 1024 * 1024;
        if (uploadedBytes >= totalSize - contentSize) {
            contentSize = (int) (totalSize - uploadedBytes);
        }
        CTMediaCloudRequest.getInstance().uploadFile(fileEntity.getType(), fileEntity.getPath(), 3, fileId, totalSize, uploadedBytes,
                FileUtils.getFileWithNoSuffix(fileEntity.getPath()), FileUtils.getFileSuffix(fileEntity.getPath()), contentSize, appId,
                FileEntity.class, new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onLoading(long current, long total) {
                        // The current block's progress is added to the offset. Example: 409600
                        // bytes into the second block reports 1458176 of the total.
                        subscriber.onLoading(uploadedBytes + current, totalSize);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        subscriber.onFailure(e);
                    }

                    @Override
                    public void onSuccess(FileEntity entity) {
                        // The offset advances by the full block size even after a shorter final
                        // block, so it ends at or past totalSize, and that is what stops the
                        // chain.
                        uploadedBytes += 1024 * 1024;
                        if (uploadedBytes < totalSize) {
                            uploadBlock(fileId);
                        } else {
                            subscriber.onSuccess(entity);
                        }
                    }
                });
    }

}
