package app.article.web;

import com.drabetro.ctmediacloud.OpenCmsClient;

/**
 * Holds the pending control-stream request of a TV player; TvPlayerView releases it when the
 * player clears its data.
 */
public class TvBroadcastControlHelperNew {

    private OpenCmsClient controlRequest;

    /**
     * Cancels the pending request, if any.
     */
    public void release() {
        if (controlRequest != null) {
            controlRequest.cancelRequests();
            controlRequest = null;
        }
    }
}
