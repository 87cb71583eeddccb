package com.drabetro.cloud.entities;

/**
 * Content-change notices posted on the EventBus after a broke or consult item is added or closed.
 */
public enum ContentEditEnum {
    BROKE_ADD,
    CONSULT_ADD,
    CONSULT_CLOSE
}
