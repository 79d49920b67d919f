/*
 * Checks what launching LoginActivity leads to: which services it starts, that without a users
 * record it opens Slides and with one AppActivity, that without a Facebook profile it waits for
 * sign-in, and that BackgroundService opens VersionActivity once the stored version differs.
 */
package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StartTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The services asked for, less the Facebook SDK's advertising-id lookup, which names none. */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // Each call drains the queue, so a later call returns only services started since.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null) started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    private void launch() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
    }

    @Test
    public void newUserIsOnboardedAndUserWithRecordReachesMainScreen() {
        launch();
        assertEquals(Arrays.asList(BackgroundService.class.getName(), MessageService.class.getName()), startedServices());
        open(Slides.class);

        // With the user's record stored, the same launch now reaches AppActivity instead of
        // onboarding.
        put("users/" + ME, person(ME, "alex", "", ""));
        launch();
        open(AppActivity.class);
    }

    @Test
    public void withoutProfileSignInIsAskedAndStartGoesOnWhenProfileArrives() {
        put("users/" + ME, null);
        Profile profile = Profile.getCurrentProfile();
        Profile.setCurrentProfile(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Nothing starts until a profile exists.
        assertEquals(Collections.emptyList(), startedServices());

        // Restoring the profile is enough: with no relaunch, the waiting activity starts the
        // services and onboarding.
        Profile.setCurrentProfile(profile);
        idle();
        assertEquals(Arrays.asList(BackgroundService.class.getName(), MessageService.class.getName()), startedServices());
        open(Slides.class);
    }

    @Test
    public void differingStoredVersionOpensVersionActivity() {
        put("version", "1.0");
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The service is built once; writing 2.0 afterwards is enough to open VersionActivity.
        put("version", "2.0");
        open(VersionActivity.class);
    }
}
