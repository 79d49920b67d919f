package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MyScreensTest extends AppTestBase {

    @Test
    public void aPickedPictureIsUploadedIntoItsSlotAndShown() throws Exception {
        put("users/" + ME, person(ME, "alex", "", ""));
        AppActivity app = mainScreen(3);
        ImageView slotOne = (ImageView) app.findViewById(R.id.imageOneMyProfile);

        slotOne.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(16))));
        idle();

        String pic1 = (String) read("users/" + ME + "/pic1").getValue();
        assertTrue(pic1.endsWith("images/userImages/" + ME + "/image1"));
        assertEquals(16, shownWidth(slotOne));
    }

    @Test
    public void settingsSwitchShowsAndStoresTheFilter() {
        Person me = person(ME, "alex", "", "");
        me.filter = true;
        put("users/" + ME, me);
        Switch filter = (Switch) mainScreen(4).findViewById(R.id.naughtySWSettings);
        assertTrue(filter.isChecked());

        filter.performClick();
        idle();
        assertEquals(false, read("users/" + ME + "/filter").getValue());
    }
}
