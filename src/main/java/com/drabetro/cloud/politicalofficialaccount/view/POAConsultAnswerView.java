/*
 * Shows one ConsultReply: the replying group's name, the creation time and the message, inflated
 * from poa_consult_detail_answer_view. setReply(null) hides the view, and any non-null reply shows
 * it again.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.calnolor.cj_yun.R;

public class POAConsultAnswerView extends LinearLayout {
    private TextView groupNameView;
    private TextView createdView;
    private TextView contentView;

    public POAConsultAnswerView(Context context) {
        this(context, null);
    }

    public POAConsultAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAConsultAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.poa_consult_detail_answer_view, this);
        groupNameView = (TextView) findViewById(R.id.group_name);
        createdView = (TextView) findViewById(R.id.group_reply_created);
        contentView = (TextView) findViewById(R.id.poa_consult_detail_content);
    }

    public void setReply(ConsultReply reply){
        // A null reply hides the view but leaves the old texts in place.
        if(reply == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The reply must carry a non-null group, because its name is read without a check.
        groupNameView.setText(reply.getGroup().getName());
        createdView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
    }
}
