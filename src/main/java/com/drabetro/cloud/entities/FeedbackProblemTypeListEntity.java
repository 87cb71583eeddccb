/*
 * Wraps the list of feedback problem types under infos. The getter returns the stored list itself,
 * so changes made by callers affect this object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class FeedbackProblemTypeListEntity implements Serializable {

    private List<FeedbackProblemTypeEntity> infos;

    public List<FeedbackProblemTypeEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<FeedbackProblemTypeEntity> infos) {
        this.infos = infos;
    }
}
