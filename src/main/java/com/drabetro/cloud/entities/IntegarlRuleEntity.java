package com.drabetro.cloud.entities;

/**
 * How points are earned and spent (data.integral of app/mall), as text.
 */
public class IntegarlRuleEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
