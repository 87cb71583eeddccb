package com.drabetro.cloud.listener;

/**
 * EventBus event: the list item at position was tapped.
 */
public class EventItemOnClick {

    public int position;

    public EventItemOnClick(int position) {
        this.position = position;
    }
}
