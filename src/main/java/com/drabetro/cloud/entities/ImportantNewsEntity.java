/*
 * One page of important news, already split into today, yesterday and past lists of ImportantNews,
 * plus the page number, a flag for more pages and a count of unviewed items. Any of the three
 * lists is null if it was never set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ImportantNewsEntity implements Serializable {

    private List<ImportantNews> today;
    private List<ImportantNews> yesterday;
    private List<ImportantNews> past;
    /**
     * hasMore, not page, tells whether another request is worth making.
     */
    private boolean hasMore;
    private int page;
    /**
     * A plain int, so a value of 0 cannot tell "none unviewed" from a missing value.
     */
    private int no_view_count;

    public List<ImportantNews> getToday() {
        return today;
    }

    public void setToday(List<ImportantNews> today) {
        this.today = today;
    }

    public List<ImportantNews> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<ImportantNews> yesterday) {
        this.yesterday = yesterday;
    }

    public List<ImportantNews> getPast() {
        return past;
    }

    public void setPast(List<ImportantNews> past) {
        this.past = past;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNo_view_count() {
        return no_view_count;
    }

    public void setNo_view_count(int no_view_count) {
        this.no_view_count = no_view_count;
    }
}
