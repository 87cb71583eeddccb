/*
 * Shows a button that reads aloud the article in a bound CmsWebView through VoiceReadService. bind
 * must come first, because it registers this view as the JavaScript object VoiceReadClient. The
 * first click, with no content yet, runs script that passes the innerHTML of the element
 * content_size back into getContent. There the HTML is stripped to plain text and sent with the
 * NewItem to start the service. Later clicks post an EventBus action instead, and state events
 * received while the view is attached switch the button between its animated and static images.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.common.StatusType;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

public class VoiceReadPlayView extends RelativeLayout implements View.OnClickListener {
    private AppCompatImageView playButton;
    private NewItem newItem;
    private CmsWebView webView;
    private boolean hasContent = false;

    public VoiceReadPlayView(Context context) {
        super(context);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceReadPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the method named onVoiceReadStateChanged is registered, for StatusType events, and
        // only between attach and detach.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        inflate(getContext(), R.layout.voice_read_play_view, this);
        playButton = findViewById(R.id.voice_read_play_btn);
        playButton.setImageResource(R.drawable.voice_read_play_anim4);
        playButton.setOnClickListener(this);
        // No text has been handed to the service yet, so the first click must fetch it from the
        // page.
        hasContent = false;
    }

    public void bind(NewItem newItem, CmsWebView webView) {
        this.newItem = newItem;
        // The view is added to the page under the name the injected script calls, so bind must run
        // before any click triggers requestContent.
        this.webView = webView;
        //bind js
        this.webView.addJavascriptInterface(this, "VoiceReadClient");
    }

    /**
     * sync service playing state
     */
    public void syncPlayState() {
        //sync hasContent
        if (newItem.equals(VoiceReadService.currentItem)) {
            // newItem must already be bound; a null item throws on equals.
            hasContent = true;
            if (VoiceReadService.playing) {
                // The service's playing state is replayed as a status-1 event, so the button
                // animates as if the event had just arrived.
                onVoiceReadStateChanged(new StatusType(1, 102));
            }
        }
    }

    /**
     * get content
     */
    private void requestContent() {
        if (webView != null) {
            // The script reaches the page's content element and hands its HTML back through the
            // VoiceReadClient bridge set up in bind.
            webView.loadUrl("javascript:VoiceReadClient.getContent(document.getElementById(\"content_size\").innerHTML)");
        }
    }

    /**
     * get content callback
     */
    @JavascriptInterface
    public void getContent(String content) {
        // This runs on the WebView's bridge thread, not the UI thread. The patterns are applied in
        // order: tags, then named entities (lowercase letters only, so numeric forms like &#39; do
        // not match), then every whitespace character.
        String newString = ActivityUtils.filterHtml(content, "<[^>]*>");
        newString = ActivityUtils.filterHtml(newString, "&[a-z]*;");
        newString = ActivityUtils.filterHtml(newString, "\\s");
        startVoiceService(newString);
    }

    /**
     * start read service
     */
    private void startVoiceService(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        VoiceReadService.startReadService(getContext(), intent);
        // Marking content as present makes later clicks post an event instead of fetching the page
        // text again.
        hasContent = true;
    }

    public void onVoiceReadStateChanged(StatusType entity) {
        switch (entity.status) {
            case 1:
                playButton.setImageResource(R.drawable.voice_read_play_anim);
                // The cast needs the new drawable to be an animation drawable; the animation
                // starts only after it is set on the button.
                AnimationDrawable drawable = (AnimationDrawable) playButton.getDrawable();
                drawable.start();
                break;

            case 2:
            case 3:
                // Statuses 2 and 3 both put back the static image used at start-up; any other
                // status leaves the button unchanged.
                playButton.setImageResource(R.drawable.voice_read_play_anim4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voice_read_play_btn) {
            // This event is posted on every click of the button, before the branch below.
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
            //send event
            if (hasContent) {
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
            } else {
                //load js
                requestContent();
            }
        }
    }
}
