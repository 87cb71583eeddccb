package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * Handle of one request made through CTMediaCloudRequest; cancelRequests stops its delivery.
 */
public class OpenCmsClient {
    private final Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Unsubscribes the request, so its subscriber gets no further callback.
     */
    public void cancelRequests() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
