// Stand-in for MobSDK's OperationCallback (com.mob), which no registry serves: the outcome of one SDK operation.
package com.mob;

public interface OperationCallback<T> {

    void onComplete(T data);

    void onFailure(Throwable t);
}
