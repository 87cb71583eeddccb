/*
 * Defines a status enum for programmes and a nested ContentItem holding one programme's name,
 * start and end in seconds, a replay flag and a status. isPlaying works the answer out from the
 * clock and the time window. The status is stored separately and is never derived from the times
 * here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Programme of a TV channel.
 */
public class TvLivesDetailEntity implements Serializable {

    /**
     * No code here gives these values any behaviour; NULL serves as the unset default of
     * ContentItem.programStatus.
     */
    public enum TvLivesProgramStatus {
        NULL,
        LIVE,
        LIVE_IN,
        BACK_LIVE,
        ENABLE_LOOK_BACK,
        DISABLE_LOOK_BACK,
        RESERVE,
        RESERVED
    }

    /**
     * A programme of a channel; replay is true when it can be watched again.
     */
    public static class ContentItem implements Serializable {

        private String name;
        private long starttime;
        private long endtime;
        private boolean replay;
        /**
         * Starts as the NULL constant rather than a Java null, so getProgramStatus returns null
         * only after setProgramStatus(null).
         */
        private TvLivesProgramStatus programStatus = TvLivesProgramStatus.NULL;

        /**
         * True while the programme is on air; the times are in seconds.
         */
        public boolean isPlaying() {
            long now = System.currentTimeMillis();
            // Seconds are scaled to milliseconds and the window is half-open: with start 100 and
            // end 200 it is playing for now from 100000 up to 199999 ms, but not at 200000. When
            // both times are 0, it never plays.
            return starttime * 1000L <= now && now < endtime * 1000L;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public boolean isReplay() {
            return replay;
        }

        public void setReplay(boolean replay) {
            this.replay = replay;
        }

        public TvLivesProgramStatus getProgramStatus() {
            return programStatus;
        }

        public void setProgramStatus(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }
    }
}
