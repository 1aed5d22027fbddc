/*
 * Checks FeedBack's checks and sending. send fills the content and contact fields, then calls the
 * screen's feedBack handler directly with a null view. Each step then reads the toast, the
 * screen's finishing state and the backend's stored feedbacks.
 */
package com.user.dogoingforcar;

import android.widget.EditText;

import com.user.dogoingforcar.activity.FeedBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Feedback: FeedBack. */
public class FeedBackTest extends AppTestBase {

    private static void send(FeedBack feedBack, String content, String contact) {
        ((EditText) feedBack.findViewById(R.id.ed_content)).setText(content);
        ((EditText) feedBack.findViewById(R.id.ed_mobile)).setText(contact);
        // The handler is called directly instead of through a button click.
        feedBack.feedBack(null);
    }

    // Contact checked first, then the feedback (blanks are empty, nothing sent); then it is sent under the driver's name.
    @Test
    public void checkedThenSent() {
        login("13800000001");
        FeedBack feedBack = start(FeedBack.class);
        send(feedBack, "意见", " ");
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        send(feedBack, "  ", "13800000001");
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        // settle lets anything pending complete, so the zero count shows that the two refused
        // forms sent nothing and the screen stayed open.
        settle();
        assertFalse(feedBack.isFinishing());
        assertEquals(0, backend.feedbacks().length());

        send(feedBack, "找货列表希望能按距离排序", "13800000001");
        // Finishing marks success, so the toast and the stored record are read only after it.
        waitUntil(feedBack::isFinishing);
        assertEquals("意见提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = backend.feedbacks().optJSONObject(0);
        assertEquals("13800000001 找货列表希望能按距离排序 13800000001",
                sent.optString("UserName") + " " + sent.optString("Content") + " " + sent.optString("Contact"));
    }
}
