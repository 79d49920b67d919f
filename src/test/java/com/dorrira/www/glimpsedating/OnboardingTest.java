/*
 * Drives the onboarding Slides activity page by page: each test jumps to a page with slideSelect,
 * works that page's fragment through view, tap and choose, and calls idle() after every step. It
 * then checks the pager's zero-based current item, the answers kept in the static Slides.myself,
 * and what was written to the database.
 */
package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;

public class OnboardingTest extends AppTestBase {

    private Slides slides;
    private ViewPager pager;

    @Before
    public void openSlides() {
        slides = Robolectric.buildActivity(Slides.class).setup().get();
        pager = (ViewPager) slides.findViewById(R.id.slidesPager);
        idle();
    }

    /** A view of the slide of that class, which the pager must hold. */
    private <T extends View> T view(Class<? extends Fragment> slide, int id) {
        // Null entries in the fragment list are skipped, and a slide matches only by its exact
        // class.
        for (Fragment fragment : slides.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == slide) return (T) fragment.getView().findViewById(id);
        }
        // Thrown when the pager has built no fragment of that class yet; jump to its page with
        // slideSelect and idle first.
        throw new AssertionError(slide.getSimpleName() + " is not in the pager");
    }

    private void tap(Class<? extends Fragment> slide, int id) {
        view(slide, id).performClick();
        idle();
    }

    private void choose(Class<? extends Fragment> slide, int id, int item) {
        // item is a zero-based adapter position, not the value shown.
        this.<Spinner>view(slide, id).setSelection(item);
        idle();
    }

    /**
     * Shared slideNext taps go 0, 1, 2; SlideThree's own next gives 3, SlideFour's shared back 2,
     * SlideThree's own back 1; from SlideTen at 9, its back gives 8.
     */
    @Test
    public void arrowsMoveBetweenPages() {
        tap(SlideOne.class, R.id.slideNext);
        tap(SlideTwo.class, R.id.slideNext);
        assertEquals(2, pager.getCurrentItem());
        tap(SlideThree.class, R.id.slideThreeNext);
        tap(SlideFour.class, R.id.slideBack);
        tap(SlideThree.class, R.id.slideThreeBack);
        assertEquals(1, pager.getCurrentItem());
        slides.slideSelect(9);
        idle();
        tap(SlideTen.class, R.id.slideTenBack);
        assertEquals(8, pager.getCurrentItem());
    }

    @Test
    public void photoAsksForCameraThenIsUploadedShownAndKeptAsPic1() throws Exception {
        slides.slideSelect(2);
        idle();
        // getNextStartedActivityForResult removes what it returns, so the first read takes the
        // permission request and the later one gets the camera intent.
        ShadowActivity shadow = shadowOf(slides);
        tap(SlideThree.class, R.id.slideThreePic);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Only the permission is asked for: no camera yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(SlideThree.class, R.id.slideThreePic);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // Asked for no output location, the camera hands back a small bitmap and no Uri.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888)));
        idle();
        // pic1 is the file Uri the upload reports, so it ends with this user's first-picture
        // storage path and names a non-empty file.
        assertTrue(Slides.myself.pic1.endsWith("images/userImages/" + ME + "/image1"));
        assertTrue(new File(Uri.parse(Slides.myself.pic1).getPath()).length() > 0);
        // Width 12 matches the 12-by-8 bitmap returned, so the view shows the new picture.
        assertEquals(12, shownWidth(this.<ImageView>view(SlideThree.class, R.id.slideThreePic)));
    }

    @Test
    public void aboutYouGoesOnOnlyWhenEverythingIsSet() {
        slides.slideSelect(6);
        idle();
        this.<EditText>view(SlideSeven.class, R.id.usernameSeven).setText("alex");
        // Everything but orientation is set, to position 2, so next must leave the pager on page
        // 6.
        for (int id : new int[]{R.id.monthSpinnerSeven, R.id.daySpinnerSeven, R.id.yearSpinnerSeven, R.id.genderSpinnerSeven}) {
            choose(SlideSeven.class, id, 2);
        }
        tap(SlideSeven.class, R.id.slideSevenNext);
        assertEquals("orientation left unset", 6, pager.getCurrentItem());

        choose(SlideSeven.class, R.id.orientationSpinnerSeven, 1);
        tap(SlideSeven.class, R.id.slideSevenNext);
        assertEquals(7, pager.getCurrentItem());
        assertEquals("Alex Doe", Slides.myself.name);
        assertEquals("alex", Slides.myself.username);
        // Position 2 in month, day and year becomes "02-02-2007"; gender position 2 is "Female",
        // orientation position 1 "Straight".
        assertEquals("02-02-2007", Slides.myself.birthdate);
        assertEquals("Female", Slides.myself.gender);
        assertEquals("Straight", Slides.myself.orientation);
    }

    @Test
    public void bodyAndBioGoOnOnlyWithAnAboutMeOf20To149Characters() {
        slides.slideSelect(7);
        idle();
        // Weight position 44 is saved as 300, height position 32 as 5' 7".
        choose(SlideEight.class, R.id.weightSpinnerEight, 44);
        choose(SlideEight.class, R.id.heightSpinnerEight, 32);
        EditText aboutMe = view(SlideEight.class, R.id.aboutMeEight);
        // "Nineteen characters" is 19 long, one under the least accepted, 20.
        aboutMe.setText("Nineteen characters");
        tap(SlideEight.class, R.id.slideEightNext);
        assertEquals(7, pager.getCurrentItem());
        // 150 letters a, one over the most accepted, 149.
        aboutMe.setText(new String(new char[150]).replace('\0', 'a'));
        tap(SlideEight.class, R.id.slideEightNext);
        assertEquals(7, pager.getCurrentItem());

        aboutMe.setText("Twenty characters!!!");
        tap(SlideEight.class, R.id.slideEightNext);
        assertEquals("on to SlideNine", 8, pager.getCurrentItem());
        assertEquals(300, Slides.myself.weight);
        assertEquals("5' 7\"", Slides.myself.height);
        assertEquals("Twenty characters!!!", Slides.myself.aboutMe);
    }

    @Test
    public void cityFinishesStoresProfileAndWelcomeAndOpensMainScreen() {
        slides.slideSelect(9);
        idle();
        Slides.myself.setUsername("alex");
        EditText city = view(SlideTen.class, R.id.cityTen);
        TextView finished = view(SlideTen.class, R.id.finishedTen);
        // "Osl" is refused: no completion text, and nothing is stored at the city path.
        city.setText("Osl");
        tap(SlideTen.class, R.id.slideTenNext);
        assertEquals("", finished.getText().toString());
        assertEquals(null, read("users/" + ME + "/city").getValue());

        city.setText("Oslo");
        // The completion text shows before any tap, as soon as the city changes.
        assertEquals(slides.getString(R.string.profile_complete), finished.getText().toString());
        tap(SlideTen.class, R.id.slideTenNext);
        Person stored = read("users/" + ME).getValue(Person.class);
        assertEquals("alex", stored.username);
        assertEquals("Oslo", stored.city);
        assertEquals(ME, stored.id);
        // The welcome sits under a key the test doesn't know, so the map's first value is taken.
        Map<?, ?> welcome = (Map<?, ?>) ((Map<?, ?>) read("interacts/@" + ME + "/1000000000000001").getValue()).values().iterator().next();
        assertEquals(true, welcome.get("isNew"));
        assertTrue(welcome.get("body").toString().startsWith("Welcome to Glimpse!"));
        open(AppActivity.class);
    }
}
