/*
 * Carries one int result code. There is no no-argument constructor, so the code is given when the
 * event is created.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * EventBus notice after a question was sent.
 */
public class SubmitConsultResult implements Serializable {

    private int result;

    public SubmitConsultResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
