/*
 * Callback for toggled item states, a result array and a reset.
 */
package com.drabetro.cloud.listener;

public interface ResultListener {
    void onStateChanged(int index, boolean isCheck);

    void onResult(String[] arraysResult);

    void onReset();
}
