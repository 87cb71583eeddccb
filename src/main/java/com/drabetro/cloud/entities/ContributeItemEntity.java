/*
 * One row of a contribution list: id, title, creation time and status. All four are kept as
 * strings exactly as received, with no parsing or validation.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ContributeItemEntity implements Serializable {

    private String contribution_id;
    private String title;
    private String created;
    /**
     * Status is a string, so code that checks it must compare text, not numbers.
     */
    private String status;

    public String getContribution_id() {
        return contribution_id;
    }

    public void setContribution_id(String contribution_id) {
        this.contribution_id = contribution_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
