/*
 * Shared setup and helpers for the Robolectric tests. Before each test it initialises the Facebook
 * SDK, sets a fixed profile as current and makes AsyncTasks run on the calling thread. The helpers
 * write and read database paths, build people and PNG files, measure a shown bitmap and open
 * screens. Each helper idles the main looper, so queued callbacks have run before a test asserts.
 */
package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Signs in the same profile before every test, as Facebook's sign-in does, since GetterSetter
 * keeps the first profile it sees. Each test class runs in a JVM of its own (see the pom), so the
 * stand-in database starts empty for it; its tests use ids of their own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The signed-in user's id; tests store this user's record under "users/" + ME.
     */
    static final String ME = "1000000000111111";

    @Before
    public void signIn() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Profile.setCurrentProfile(new Profile(ME, "Alex", null, "Doe", "Alex Doe", null));
        // Image downloads run at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs every task queued on the main looper. Database callbacks and finished downloads reach
     * their listeners only when this runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the value, then idles, so listeners on that path have already fired when this
     * returns. Passing null deletes the path.
     */
    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static DataSnapshot read(String path) {
        // A one-element array is used because the anonymous listener can only capture final
        // locals. The method returns null if no callback arrived while idling.
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    static Person person(String id, String username, String pic1, String pic2) {
        Person person = new Person();
        person.id = id;
        person.username = username;
        // aboutMe is derived from the username, so a person named robin reads "About robin".
        person.aboutMe = "About " + username;
        person.pic1 = pic1;
        person.pic2 = pic2;
        return person;
    }

    /** A PNG of the given width, as a file: URL, so that a shown picture tells which it is. */
    static File picture(int width) throws IOException {
        File file = File.createTempFile("pic", ".png");
        // Only the width differs between files; the height is always 8 pixels.
        ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static int shownWidth(ImageView view) {
        // Throws ClassCastException if the view shows a drawable that is not a bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** The main screen, turned to the given page. */
    static AppActivity mainScreen(int page) {
        // setup takes the activity through create, start and resume, so the pager has its first
        // pages before the page is changed.
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        ((ViewPager) app.findViewById(R.id.appPager)).setCurrentItem(page);
        idle();
        return app;
    }

    /** Opens the activity that was last asked for, as Android would, and checks its class. */
    static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be opened only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
