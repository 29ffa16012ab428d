/*
 * Tests for four informational screens of PersonActivity, each opened by its type number with the
 * VIP user logged in. The about screen must show the about text from the seed JSON that ShopServer
 * serves. The advice screen must reject empty input, trim the text it sends and close on success.
 * The business screen must start a dial intent, and the questions screen must show a fixed image
 * and close from its title's back button.
 */
package com.quavovia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** About (107), advice (108), business (109) and questions (113). */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends ScreenTestBase {

    /**
     * Logs in the VIP user before every test.
     */
    @Before
    public void loggedIn() {
        login(VIP);
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        PersonActivity person = openPerson(107);
        // Reads the expected text from the seed file itself, so the assertion follows edits to it;
        // the path is resolved against the working directory of the test run.
        String about = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getAsJsonObject().get("about").getAsString();
        // The text arrives asynchronously, so the test polls the decor view until it matches.
        waitUntil("about", () -> about.equals(text(person.getWindow().getDecorView(), R.id.tv_about_content)));
        // The title's left button finishes the activity.
        person.findViewById(R.id.title_base_left).performClick();
        assertTrue(person.isFinishing());
    }

    @Test
    public void adviceNeedsTextThenIsSent() {
        PersonActivity person = openPerson(108);
        // An empty submission only shows a toast; lastRequest returns null because the endpoint
        // was never called.
        person.findViewById(R.id.tv_advice_confirm).performClick();
        assertEquals("请输入反馈内容", lastToast());
        assertNull(ShopServer.lastRequest("opinion/pushOpinion"));
        ((EditText) person.findViewById(R.id.et_advice)).setText(" 希望多些早教课程 ");
        // The text was entered with spaces around it; the server must receive it trimmed, and the
        // screen finishes itself once the request succeeds.
        person.findViewById(R.id.tv_advice_confirm).performClick();
        waitUntil("sent", person::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        assertEquals("希望多些早教课程", ShopServer.lastRequest("opinion/pushOpinion").get("content"));
    }

    @Test
    public void businessDialsTheNumber() {
        PersonActivity person = openPerson(109);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        person.findViewById(R.id.business_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678901", dial.getDataString());
    }

    @Test
    public void questionsShowTheStaticImage() {
        PersonActivity person = openPerson(113);
        // The image is there right after opening, with no request to wait for.
        assertNotNull(((ImageView) person.findViewById(R.id.iv_question_content)).getDrawable());
        person.findViewById(R.id.title_base_left).performClick();
        assertTrue(person.isFinishing());
    }
}
