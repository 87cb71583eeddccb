/*
 * Calls the hot-search-words request against the local CMS server, which serves only the answer
 * each test writes. It checks that a normal answer arrives parsed in onSuccess and that a
 * state:false answer arrives in onFailure with its error text.
 */
package com.drabetro.ctmediacloud;

import org.robolectric.RuntimeEnvironment;

import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testsupport.Cms;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    /**
     * One-element arrays let the anonymous subscriber record its result; JUnit makes a new test
     * instance per test, so each test starts empty.
     */
    private final String[] failure = new String[1];
    private final Object[] success = new Object[1];

    private void hotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class,
                new CmsSubscriber<HotWordEntity>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(HotWordEntity src) {
                        success[0] = src;
                    }

                    @Override
                    public void onFailure(String msg) {
                        failure[0] = msg;
                    }
                });
        // Callbacks arrive on the main looper, which this wait keeps running until either result
        // is set.
        Cms.await(() -> success[0] != null || failure[0] != null);
    }

    @Test
    public void requestReachesTheServerAndArrivesParsed() {
        Cms.put("search", "recommendwords:1", "{\"data\":[\"flood\",\"bridge\"]}");
        hotWords();
        assertEquals(null, failure[0]);
        assertEquals(Arrays.asList("flood", "bridge"), ((HotWordEntity) success[0]).data);
    }

    @Test
    public void businessErrorReachesOnFailureWithTheServersMessage() {
        // Same module as the success test; the file is overwritten, so the order of the tests does
        // not matter.
        Cms.put("search", "recommendwords:1", "{\"state\":false,\"code\":500,\"error\":\"words are being updated\"}");
        hotWords();
        assertEquals("words are being updated", failure[0]);
    }
}
