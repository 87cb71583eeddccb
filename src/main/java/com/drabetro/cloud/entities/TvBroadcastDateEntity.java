/*
 * Carries one day entry of a schedule as plain fields: three text labels (week, day, day_dot), the
 * day's start and end as longs, and a selected flag. Nothing here computes or checks these values;
 * callers fill them through the setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A day of the programme guide; startTime and endTime bound that day.
 */
public class TvBroadcastDateEntity implements Serializable {

    private String week;
    private String day;
    private String day_dot;
    /**
     * No unit is fixed here, and nothing checks that startTime comes before endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Defaults to false; only callers change it, through setSelected.
     */
    private boolean selected;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay_dot() {
        return day_dot;
    }

    public void setDay_dot(String day_dot) {
        this.day_dot = day_dot;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
