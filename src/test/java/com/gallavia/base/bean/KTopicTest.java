/*
 * Builds a topic of type "reply" that points at a target topic and has no type of its own. It
 * expects getWeiboFanchangType to report 6 and getFanchangWeibo to return that same target object,
 * checked by identity.
 */
package com.gallavia.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A feed item's cover song, as getFanchangWeibo finds it for the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KTopicTest {

    @Test
    public void replyToTopicWithoutTypeGivesItsTarget() {
        KTopic target = new KTopic();
        KTopic reply = new KTopic();
        reply.setType("reply");
        reply.setTo_topics(target);
        assertEquals(6, reply.getWeiboFanchangType());
        assertSame(target, reply.getFanchangWeibo());
    }
}
