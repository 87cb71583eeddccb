/*
 * Single-method callback that hands a ConsultUploadFileEntity to onUpload.
 */
package app.consult.callback;

import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;

public interface UploadFileCallback {
    void onUpload(ConsultUploadFileEntity fileEntity);
}
