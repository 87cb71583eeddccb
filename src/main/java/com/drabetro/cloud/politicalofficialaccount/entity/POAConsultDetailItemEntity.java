/*
 * Holds one consultation's detail view: the question, its reply, its evaluation and whether the
 * viewing user asked it. It inherits whatever BaseDataEntity carries and adds only plain
 * accessors.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

public class POAConsultDetailItemEntity extends BaseDataEntity {
    private POAConsultDetailEntity question;//咨询信息
    private ConsultReply reply;//回复信息
    /**
     * The accessors are isMyConsult and setMyConsult, so tools that follow JavaBeans naming see a
     * property called myConsult while the field is named isMyConsult; it defaults to false when
     * never set.
     */
    private boolean isMyConsult;
    private ConsultEvaluationEntity evaluation;//评价对象

    public POAConsultDetailEntity getQuestion() {
        return question;
    }

    public void setQuestion(POAConsultDetailEntity question) {
        this.question = question;
    }

    public ConsultReply getReply() {
        return reply;
    }

    public void setReply(ConsultReply reply) {
        this.reply = reply;
    }

    public boolean isMyConsult() {
        return isMyConsult;
    }

    public void setMyConsult(boolean myConsult) {
        isMyConsult = myConsult;
    }

    public ConsultEvaluationEntity getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(ConsultEvaluationEntity evaluation) {
        this.evaluation = evaluation;
    }
}
