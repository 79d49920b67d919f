/*
 * Runs the launch once and prints the first screen's visible text, asserting nothing. Order
 * matters: the database and profile are set before LoginActivity is built, the services it started
 * are run until none are left, and only then is a started activity read, so activities started by
 * those services are queued too by that point.
 */
package com.dorrira.www.glimpsedating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the host stores the version, Facebook's sign-in sets a profile,
 * the launcher runs, the services it asks for run, and the screen it opens is shown and printed.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "1.0" is the version under which StartTest sees BackgroundService open no activity.
        FirebaseDatabase.getInstance().getReference("version").setValue("1.0");
        // The SDK must be initialized before a current profile can be set.
        FacebookSdk.sdkInitialize(app);
        // With a current profile, LoginActivity starts its services instead of asking for Facebook
        // sign-in, as StartTest shows.
        Profile.setCurrentProfile(new Profile("1000000000123456", "Sam", null, "Lee", "Sam Lee", null));

        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedService call removes one intent, so the loop ends when the queue is
        // empty, including services started by those it runs.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // The Facebook SDK's advertising-id lookup names no component: nothing here serves it.
            if (intent.getComponent() == null) continue;
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // startCommand(0, 1) delivers flags 0 and start id 1, after onCreate.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Opened: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only what is on the screen: the pager keeps its next page beside it, out of sight.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            System.out.println("Shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
