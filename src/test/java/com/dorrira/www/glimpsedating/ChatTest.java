/*
 * Tests the conversation list, the chat screen, the word filter and the message service's
 * notifications. Messages are written under interacts/@<owner>/<partner>/<key> with put before the
 * screen or service starts. The test then checks the views, stored flags and notifications that
 * result. Helpers build a message with a fixed id and date, open a chat through its "id" extra and
 * read a TextView's text. Each test uses partner ids of its own, so no test sees another's
 * messages.
 */
package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ChatTest extends AppTestBase {

    /**
     * Every message gets the same id and date; only the sender, body and new flag vary.
     */
    private static Interact message(String from, String body, boolean isNew) {
        Interact message = new Interact();
        message.setStuff(1L, "12|1|2026@1:02:03", body, from, isNew);
        return message;
    }

    /**
     * Returns the controller rather than the activity, so a test can destroy the chat later.
     */
    private static ActivityController<MessengerActivity> chat(String partner) {
        ActivityController<MessengerActivity> chat = Robolectric.buildActivity(MessengerActivity.class, new Intent().putExtra("id", partner)).setup();
        idle();
        return chat;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void conversationsShowARowForEachPartnerOpeningProfileAndChat() {
        put("users/" + ME, person(ME, "alex", "", ""));
        put("users/1000000000400001", person("1000000000400001", "jo", "", ""));
        put("interacts/@" + ME + "/1000000000400001/1", message("1000000000400001", "hi", true));

        LinearLayout messagesScroll = (LinearLayout) mainScreen(2).findViewById(R.id.messagesScroll);
        // Expects one row per partner under the user's own interacts node, counted from what the
        // database holds.
        assertEquals(((Map<?, ?>) read("interacts/@" + ME).getValue()).size(), messagesScroll.getChildCount());
        LinearLayout row = (LinearLayout) messagesScroll.getChildAt(0);
        // Child 0 of a row opens the partner's profile, and child 1, the text, opens the chat.
        assertEquals("Messages with jo", text(row.getChildAt(1)));
        row.getChildAt(0).performClick();
        assertEquals("1000000000400001", open(ProfileActivity.class).getIntent().getStringExtra("id"));
        row.getChildAt(1).performClick();
        assertEquals("1000000000400001", open(MessengerActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void chatShowsHistoryWithBannersSendsRefusesBlankAndGoesBack() {
        String partner = "1000000000500001";
        put("users/" + ME, person(ME, "alex", "", ""));
        put("users/" + partner, person(partner, "jo", "", ""));
        put("interacts/@" + ME + "/" + partner + "/1001", message(partner, "hello there", true));
        put("interacts/@" + ME + "/" + partner + "/1002", message(ME, "hi jo", true));
        // Adds eight more messages from the partner, keys 1003 to 1010, for ten stored messages in
        // all.
        for (int i = 3; i <= 10; i++) put("interacts/@" + ME + "/" + partner + "/" + (1000 + i), message(partner, "message " + i, true));
        // Seeded so the chat shows an ad at a known place; the checks below expect it at index 9.
        GetterSetter.adCounter = 1;

        ActivityController<MessengerActivity> screen = chat(partner);
        MessengerActivity chat = screen.get();
        LinearLayout box = (LinearLayout) chat.findViewById(R.id.messageScroll);
        // Ten messages plus the AdView at index 9 make eleven children, which pushes the tenth
        // message to index 10.
        assertEquals(11, box.getChildCount());
        // A partner's row holds a header row at child 0, with the date at its index 1, and the
        // body at child 1. The user's own rows hold the body at child 0.
        LinearLayout theirs = (LinearLayout) box.getChildAt(0);
        assertEquals("hello there", text(theirs.getChildAt(1)));
        assertEquals("12|1|2026@1:02:03", text(((LinearLayout) theirs.getChildAt(0)).getChildAt(1)));
        LinearLayout mine = (LinearLayout) box.getChildAt(1);
        assertEquals("hi jo", text(mine.getChildAt(0)));
        assertTrue(((LinearLayout) box.getChildAt(9)).getChildAt(0) instanceof AdView);
        assertEquals("message 10", text(((LinearLayout) box.getChildAt(10)).getChildAt(1)));
        // Opening the chat clears isNew on the partner's message 1001.
        assertEquals(false, read("interacts/@" + ME + "/" + partner + "/1001/isNew").getValue());

        // With the field empty, a click shows a toast and adds no row.
        chat.findViewById(R.id.messageBTN).performClick();
        assertEquals("Message can not be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(11, box.getChildCount());

        ((EditText) chat.findViewById(R.id.messageET)).setText("see you");
        chat.findViewById(R.id.messageBTN).performClick();
        idle();
        assertEquals("see you", text(((LinearLayout) box.getChildAt(11)).getChildAt(0)));
        // Reads the copy stored for the partner, under the partner's node with the user as
        // partner. Its key is not known in advance, so the first value is taken.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) read("interacts/@" + partner + "/" + ME).getValue()).values().iterator().next();
        assertEquals("see you", sent.get("body"));
        assertEquals(true, sent.get("isNew"));
        Calendar now = Calendar.getInstance();
        // Only the month|day| prefix is compared, because the later parts change with the clock.
        // Calendar months count from 0, hence the + 1.
        assertTrue(sent.get("date").toString().startsWith((now.get(Calendar.MONTH) + 1) + "|" + now.get(Calendar.DAY_OF_MONTH) + "|"));

        chat.findViewById(R.id.backBTN).performClick();
        assertTrue(chat.isFinishing());
        // After destroy, a newly stored message is neither marked read nor added as a row.
        screen.destroy();
        put("interacts/@" + ME + "/" + partner + "/2001", message(partner, "still there?", true));
        assertEquals("a closed chat leaves new messages new", true, read("interacts/@" + ME + "/" + partner + "/2001/isNew").getValue());
        // There are still twelve rows, because the destroyed chat adds no more messages.
        assertEquals(12, box.getChildCount());
    }

    @Test
    public void filterReplacesNaughtyWordsAndPoopsOnlyWhenOn() {
        String partner = "1000000000600001";
        Person me = person(ME, "alex", "", "");
        me.filter = true;
        put("users/" + ME, me);
        put("users/" + partner, person(partner, "jo", "", ""));
        put("interacts/@" + ME + "/" + partner + "/1", message(partner, "Shit, what a Poop. Damned turds!", false));

        LinearLayout box = (LinearLayout) chat(partner).get().findViewById(R.id.messageScroll);
        // With the filter on, capitalised words such as Shit and Damned become !#*?%, Poop and
        // turds become the second replacement, and punctuation next to a word is kept.
        assertEquals("!#*?%, what a \uD83D\uDCA9. !#*?% \uD83D\uDCA9!", text(((LinearLayout) box.getChildAt(0)).getChildAt(1)));

        // Only the filter flag is rewritten, and a freshly opened chat then shows the body
        // unchanged.
        put("users/" + ME + "/filter", false);
        box = (LinearLayout) chat(partner).get().findViewById(R.id.messageScroll);
        assertEquals("Shit, what a Poop. Damned turds!", text(((LinearLayout) box.getChildAt(0)).getChildAt(1)));
    }

    @Test
    public void newMessagesFromOthersNotifyOncePerSenderWithA30CharacterPreview() {
        String sender = "1000000000701234";
        String other = "1000000000705678";
        put("users/" + sender, person(sender, "jo", "", ""));
        put("users/" + other, person(other, "sam", "", ""));
        put("interacts/@" + ME + "/" + other + "/1", message(other, "an old message", false));
        put("interacts/@" + ME + "/" + other + "/2", message(ME, "my own message", true));
        // Of the two earlier messages, one is not new and the other is from the user, so neither
        // produces a notification once the service starts.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        idle();
        put("interacts/@" + ME + "/" + sender + "/1", message(sender, "first", true));
        put("interacts/@" + ME + "/" + sender + "/2", message(sender, "This message is longer than thirty characters", true));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Two new messages from jo give one notification. It sits under id 1234, which matches the
        // end of jo's id, so the later message replaces the earlier one.
        assertEquals(1, notifications.size());
        // The preview is the username, a colon and the first 30 characters of the body; "This
        // message is longer than th" is exactly 30 characters.
        assertEquals("jo: This message is longer than th",
                notifications.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(notifications.get(0), shadowOf(manager).getNotification(1234));

        // A new message from sam posts under 5678, so senders with different ids keep separate
        // notifications.
        put("interacts/@" + ME + "/" + other + "/3", message(other, "hello", true));
        assertEquals(sender, openedChat(shadowOf(manager).getNotification(1234)));
        assertEquals(other, openedChat(shadowOf(manager).getNotification(5678)));
        manager.cancelAll();
        // After cancelAll, a change to a sender's user record must not post anything again.
        put("users/" + sender + "/username", "joe");
        assertEquals("a changed sender record posts nothing", 0, shadowOf(manager).getAllNotifications().size());
    }

    /** The partner of the chat that tapping the notification opens. */
    private static String openedChat(Notification notification) {
        // The pending intent holds a stack of intents, and the last one must be the chat that
        // opens on top.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MessengerActivity.class.getName(), intents[intents.length - 1].getComponent().getClassName());
        return intents[intents.length - 1].getStringExtra("id");
    }
}
