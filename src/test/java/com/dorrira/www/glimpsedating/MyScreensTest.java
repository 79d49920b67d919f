/*
 * Tests the user's own screens on the main pager. It covers uploading a picture into a slot, the
 * settings filter switch, and a destroyed main screen no longer reacting to database changes. Each
 * test seeds the user's record first, opens the main screen on a page and drives it through clicks
 * and activity results.
 */
package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MyScreensTest extends AppTestBase {

    @Test
    public void aPickedPictureIsUploadedIntoItsSlotAndShown() throws Exception {
        put("users/" + ME, person(ME, "alex", "", ""));
        AppActivity app = mainScreen(3);
        ImageView slotOne = (ImageView) app.findViewById(R.id.imageOneMyProfile);

        slotOne.performClick();
        // Tapping the slot starts a picker for a result, and the reply is delivered back to the
        // activity with a file URI as its data.
        ShadowActivity.IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(16))));
        idle();

        String pic1 = (String) read("users/" + ME + "/pic1").getValue();
        // Only the end of the stored URL, images/userImages/<id>/image1, is checked, because the
        // part before it depends on where storage lives.
        assertTrue(pic1.endsWith("images/userImages/" + ME + "/image1"));
        // Slot one then shows the picked picture, which is 16 pixels wide.
        assertEquals(16, shownWidth(slotOne));
    }

    @Test
    public void aClosedMainScreenNoLongerFollowsTheDatabase() {
        put("users/" + ME, person(ME, "alex", "", ""));
        ActivityController<AppActivity> screen = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        // The grid is found as the parent of the user's own tile, which has view id 111111.
        ViewGroup grid = (ViewGroup) screen.get().findViewById(111111).getParent();
        // Pages three to five open; the news and the grid lose their views.
        ((ViewPager) screen.get().findViewById(R.id.appPager)).setCurrentItem(3, false);
        idle();
        put("users/1000000000800001", person("1000000000800001", "jo", "", ""));
        // While the grid's page has no view, the new user is not added, so the grid keeps its one
        // child.
        assertEquals(1, grid.getChildCount());

        // These writes after destroy have nothing to assert; the test passes only if none of them
        // throws.
        screen.destroy();
        put("news/first", new News());
        put("interacts/@" + ME + "/1000000000800001/1", new Interact());
        put("users/" + ME + "/username", "alexa");
    }

    @Test
    public void settingsSwitchShowsAndStoresTheFilter() {
        Person me = person(ME, "alex", "", "");
        me.filter = true;
        put("users/" + ME, me);
        Switch filter = (Switch) mainScreen(4).findViewById(R.id.naughtySWSettings);
        assertTrue(filter.isChecked());

        // A click turns the switch off, and its listener stores false under users/<id>/filter.
        filter.performClick();
        idle();
        assertEquals(false, read("users/" + ME + "/filter").getValue());
    }
}
