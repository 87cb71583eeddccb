package com.drabetro.cloud.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.views.ArticleWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article page asks to be read aloud; the app takes the page text into VoiceReadService,
 * whose speech engine (the iFlytek stand-in) starts and completes, and the voice bar follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    /** Nothing read yet, as in a freshly started app. */
    @Before
    public void freshProcess() {
        VoiceReadService.currentItem = null;
    }

    @Test
    public void articlePageIsReadAloudUntilTheEngineCompletes() {
        Activity article = readAloud();
        View voiceBar = article.findViewById(R.id.audio_voice_control_view);
        // the engine completes: the bar's button leaves the reading state
        TextView button = voiceBar.findViewById(R.id.audio_voice_play);
        Cms.await(() -> article.getString(R.string.text_icon_pause2).contentEquals(button.getText()));
    }

    /** The voice bar's close button folds the bar away, stops the reading and hides the bar. */
    @Test
    public void closeOnTheVoiceBarStopsReading() {
        Activity article = readAloud();
        View voiceBar = article.findViewById(R.id.audio_voice_control_view);
        voiceBar.findViewById(R.id.audio_voice_clear).performClick();
        Page.idleFor(1500);
        assertFalse(VoiceReadService.playing);
        assertEquals(View.INVISIBLE, voiceBar.getVisibility());
    }

    /** Opens the article from home and has it read aloud; the voice bar shows the article. */
    private static Activity readAloud() {
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\","
                + "\"content\":\"<html><body><p id='content_size'>The bridge opened at noon.</p></body></html>\"}");
        Activity article = Page.openFromHome("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"}]", 0);
        ArticleWebView web = article.findViewById(R.id.newsdetail_webview);
        Cms.await(() -> Page.engine(web).getLastLoadDataWithBaseURL() != null);
        Page.finishLoad(web);

        // the page's read-aloud button, then the page hands its text to the app's script interface
        assertTrue(Page.tapLink(web, "cloudjs://readContentController?params={\"op\":1}"));
        assertTrue(Page.engine(web).getLastLoadedUrl().startsWith("javascript:MediaClient.getContent("));
        ((DetailNewsItemFiveActivity) Page.script(web, "MediaClient")).getContent("<p>The bridge opened at noon.</p>");

        Intent started = shadowOf(article).getNextStartedService();
        assertEquals(VoiceReadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(VoiceReadService.class, started).create().startCommand(0, 1);
        assertEquals("Thebridgeopenedatnoon.", VoiceReadService.content);

        View voiceBar = article.findViewById(R.id.audio_voice_control_view);
        assertEquals(View.VISIBLE, voiceBar.getVisibility());
        assertEquals("River bridge opens to traffic", ((TextView) voiceBar.findViewById(R.id.audio_voice_title)).getText().toString());
        return article;
    }
}
