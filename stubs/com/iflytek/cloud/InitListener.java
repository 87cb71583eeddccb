// Stand-in for iFlytek MSC's InitListener (com.iflytek.cloud), which no registry serves: told when a synthesizer or recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
