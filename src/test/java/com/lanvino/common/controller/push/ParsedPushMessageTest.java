/*
 * Feeds ParsedPushMessage.parseFromBundle a Bundle with one English text under one key. It checks
 * the push type it reads, the caller, and the contents that follow the caller.
 */
package com.lanvino.common.controller.push;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Legacy pushes carry plain English text ("Call from Bob"); event, caller and contents are read from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsedPushMessageTest {

    @Test
    public void englishTextGivesEventCallerAndContents() {
        // The Bundle key picks the kind of push, and the caller is the text after "from".
        assertParsed("Call", "Call from Bob", ParsedPushMessage.TYPE_LEGACY_INVITE, "Bob", "");
        assertParsed("IM", "IM from Bob hi there", ParsedPushMessage.TYPE_MESSAGE, "Bob", "hi there");
        // The caller keeps its part in brackets, and the contents start after it.
        assertParsed("Message", "Incoming message from Alice (1234) hello", ParsedPushMessage.TYPE_MESSAGE, "Alice (1234)", "hello");
        assertParsed("Missed Call", "Missed Call from Bob", ParsedPushMessage.TYPE_MISSED, "Bob", "");
    }

    /**
     * Each assertion uses the push text as its message, so a failure shows which push went wrong.
     */
    private static void assertParsed(String key, String text, int type, String caller, String contents) {
        Bundle data = new Bundle();
        data.putString(key, text);
        ParsedPushMessage parsed = ParsedPushMessage.parseFromBundle(data);
        assertEquals(text, type, parsed.getType());
        assertEquals(text, caller, parsed.getCaller());
        assertEquals(text, contents, parsed.data.contents);
    }
}
