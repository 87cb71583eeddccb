// Stand-in for xUtils 3's Callback (repackaged as com.xutils.common), which no registry serves in this package: the request callbacks.
package com.xutils.common;

public interface Callback {

    /**
     * Called on the main thread in this order: onWaiting, onStarted, onLoading while the body
     * moves, then one of onSuccess, onError or onCancelled, and onFinished last.
     */
    interface ProgressCallback<ResultType> extends Callback {

        void onWaiting();

        void onStarted();

        /**
         * isDownloading is true while a response is saved to a file, false while a body goes up.
         */
        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(ResultType result);

        /**
         * isOnCallback is true when ex was thrown by onSuccess itself.
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {

        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
