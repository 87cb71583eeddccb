package app.article.web;

import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Look-back of a TV player: a past programme plays from the channel's control stream (streamradio
 * control:1 answers the channel with its control_url), asked for the programme's starttime and
 * endtime in seconds, as a play-back item that stops at its end; live plays the channel again.
 * Holds the pending control-stream request; TvPlayerView releases it when the player clears its
 * data.
 */
public class TvBroadcastControlHelperNew {

    private final TvPlayerView playerView;
    private final TvBroadcastItemEntity channel;
    private final int imageType;
    private OpenCmsClient controlRequest;

    public TvBroadcastControlHelperNew(TvPlayerView playerView, TvBroadcastItemEntity channel, int imageType) {
        this.playerView = playerView;
        this.channel = channel;
        this.imageType = imageType;
    }

    public void lookBack(final TvLivesDetailEntity.ContentItem programme) {
        release();
        controlRequest = CTMediaCloudRequest.getInstance().requestTvBroadcastControlUrl(Integer.parseInt(channel.getId()),
                TvBroadcastItemEntity.class, new CmsSubscriber<TvBroadcastItemEntity>(playerView.getContext()) {
                    @Override
                    public void onSuccess(TvBroadcastItemEntity control) {
                        if (control == null || control.getControl_url() == null) {
                            return;
                        }
                        String url = control.getControl_url();
                        TvBroadcastItemEntity item = new TvBroadcastItemEntity();
                        item.setId(channel.getId());
                        item.setName(channel.getName());
                        item.setThumb(channel.getThumb());
                        item.setVideo(url + (url.contains("?") ? "&" : "?") + "starttime=" + programme.getStarttime()
                                + "&endtime=" + programme.getEndtime());
                        item.setPlayBack(true);
                        playerView.showBroadcast(item, imageType);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    public void backToLive() {
        release();
        playerView.showBroadcast(channel, imageType);
    }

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
