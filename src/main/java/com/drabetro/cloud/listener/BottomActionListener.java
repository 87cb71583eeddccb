package com.drabetro.cloud.listener;

/**
 * Actions of the detail screens' setting row in SharePopupWindow. Every screen handles collect,
 * copy link, light, comment and like; the other items only appear for some detail types, so they
 * do nothing unless a screen handles them.
 */
public interface BottomActionListener {

    void onCollect();

    void onCopyLink();

    void onLightSetting();

    void onComment();

    void onZan();

    default void onDownload() {
    }

    default void onRefresh() {
    }

    default void onTextSize() {
    }

    default void onWriteDismissAction() {
    }

    default void onCommentFloorAction() {
    }

    default void onShareDismissed() {
    }

    default void onRetryLoad() {
    }
}
