/*
 * Signs the user in and sends them on. onCreate initialises the Facebook SDK first. With a current
 * profile it goes straight to Start; otherwise it asks for the public_profile permission and waits
 * on a ProfileTracker for a profile to appear. Start launches the two background services, reads
 * the user's record once, and opens AppActivity if the record exists or the Slides onboarding if
 * it does not, finishing this activity either way.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

/**
 * The launcher. It signs in with Facebook, then starts the services and opens the main screen for
 * a user whose record exists, else onboarding.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous listeners can name this activity when they build Intents.
     */
    private final Context context = this;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // GetterSetter reads the profile once when it loads, so nothing may touch it before this.
        if (Profile.getCurrentProfile() != null) {
            Start();
        } else {
            callbackManager = CallbackManager.Factory.create();
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if (currentProfile != null) {
                        // Tracking stops first, so a later profile change cannot call Start a
                        // second time.
                        profileTracker.stopTracking();
                        Start();
                    }
                }
            };
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the sign-in result to the Facebook SDK, which then fetches the profile.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void Start() {
        startService(new Intent(context, BackgroundService.class));
        startService(new Intent(context, MessageService.class));

        // This is a single read, so later changes to the record do not reroute the user.
        GetterSetter.users.child(GetterSetter.profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue is null when nothing is stored at users/<id>, as on a first sign-in,
                // and that case leads to onboarding.
                Class<?> next = dataSnapshot.getValue() == null ? Slides.class : AppActivity.class;
                startActivity(new Intent(context, next));
                // finish takes the login screen off the back stack, so pressing back does not
                // return to it.
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
