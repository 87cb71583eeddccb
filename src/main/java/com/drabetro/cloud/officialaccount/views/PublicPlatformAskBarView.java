package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.list.platform.QaListAdapter;

import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ask-bar section of the official account home: the latest questions as Q&A rows, and a "more"
 * button that opens the whole ask bar (PlatformAskBarActivity). Hidden while there is no question.
 */
public class PublicPlatformAskBarView extends LinearLayout implements View.OnClickListener {
    private LinearLayout qaListLayout;

    public PublicPlatformAskBarView(Context context) {
        this(context, null);
    }

    public PublicPlatformAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        qaListLayout = (LinearLayout) findViewById(R.id.qa_list_ll);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.platform_ask_bar_label);
        findViewById(R.id.more_qa).setOnClickListener(this);
        setVisibility(GONE);
    }

    /**
     * Replaces the rows with the given questions; rows link to the asking account and to the
     * question detail as in the ask bar itself.
     */
    public void setFaq(List<PlatformQAEntity> faqList) {
        qaListLayout.removeAllViews();
        if (faqList == null || faqList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        QaListAdapter adapter = new QaListAdapter(getContext(), new ArrayList<>(faqList));
        for (int i = 0; i < adapter.getCount(); i++) {
            qaListLayout.addView(adapter.getView(i, null, qaListLayout));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_qa) {
            getContext().startActivity(new Intent(getContext(), PlatformAskBarActivity.class));
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }
}
