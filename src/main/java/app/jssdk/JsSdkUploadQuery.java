/*
 * Asks the media cloud for the processing state of an uploaded item by id. Whatever the outcome,
 * the reply is sent as a JSON string in a `what` 200 message to the caller's handler, tagged with
 * the method "transStatusQuery". A failed request or an empty response still produces a reply,
 * with null data.
 */
package app.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkUploadQueryEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.FastJsonTools;

public class JsSdkUploadQuery {

    private Activity activity;
    private Handler handler;

    public JsSdkUploadQuery(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void queryUploadStatus(final String id) {
        CTMediaCloudRequest.getInstance().uploadQuery(id, UploadQueryEntity.class, new CmsBackgroundSubscriber<UploadQueryEntity>(activity) {
            @Override
            public void onSuccess(UploadQueryEntity uploadQueryEntity) {
                // A null response is reported like a failure, so the page always gets exactly one
                // reply per query.
                if (uploadQueryEntity != null) {
                    JsSdkUploadQueryEntity entity = new JsSdkUploadQueryEntity();
                    entity.setId(id);
                    entity.setStatus(uploadQueryEntity.getState());
                    sendResult(entity);
                } else {
                    sendResult(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                sendResult(null);
            }
        });
    }

    /**
     * The id is echoed back so the page can match the status to its query. A serialization
     * exception is only printed, and in that case no message is sent.
     */
    private void sendResult(JsSdkUploadQueryEntity entity) {
        JsSdkEntity<JsSdkUploadQueryEntity> sdkEntity = new JsSdkEntity<>();
        sdkEntity.setMethod("transStatusQuery");
        sdkEntity.setData(entity);
        try {
            String jsResult = FastJsonTools.createJsonString(sdkEntity);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = jsResult;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
