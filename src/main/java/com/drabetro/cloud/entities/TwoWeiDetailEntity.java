package com.drabetro.cloud.entities;

/**
 * One WeChat article of the "two-wei" aggregation (data.wx of app/twowei, flag ArticleContent):
 * its title, account name, time and HTML content.
 */
public class TwoWeiDetailEntity {
    private String title;
    private String name;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
