/*
 * Pairs a status code with a type code.
 */
package com.drabetro.common;

public class StatusType {
    public int status;
    public int type;

    public StatusType(int status, int type) {
        this.status = status;
        this.type = type;
    }
}
