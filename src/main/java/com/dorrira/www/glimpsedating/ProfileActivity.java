package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows another user's profile, whose user id arrives in the "id" intent extra.
 */
@SuppressWarnings("deprecation")
public class ProfileActivity extends AppCompatActivity {

    private final Context context = this;

    private final int width = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * The picture is a square four fifths of the screen width. For example, 1080 pixels gives 864
     * by 864.
     */
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width*4/5, width*4/5);

    // For building the profile that shows up when you message someone
    private String id;

    private Person user;

    private Circle profileImage;
    private LinearLayout scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_profile);

        // Get the intent & get the extra (the user id)
        id = getIntent().getExtras().getString("id");

        // The id read above requires the intent to carry extras, because getExtras returns null
        // when there are none.
        ImageView backBTN = (ImageView)findViewById(R.id.profileBackBTN);
        ImageView messageBTN = (ImageView)findViewById(R.id.profileMessageBTN);

        // Creating our flipview for showing all pics
        profileImage = new Circle(context);

        // Get our scrollview
        scrollView = (LinearLayout)findViewById(R.id.profileScrollView);

        // Add our circle that flips through the pictures
        scrollView.addView(profileImage);

        // Build the Profile Picture with all of the profile's six pictures
        BuildProfile(id);

        backBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the messenger for the same user id shown on this profile.
                Intent messengerIntent = new Intent(context, MessengerActivity.class);

                messengerIntent.putExtra("id", id);
                startActivity(messengerIntent);

            }
        });
    }

    // Build the profile image
    private void BuildProfile(String id) {
        // This is a single read, so changes made to the record later are not shown until the
        // activity is reopened.
        GetterSetter.users.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // Get the users data
                user = dataSnapshot.getValue(Person.class);

                // The user record must exist. If it is missing, getValue returns null here.
                Log.d("USER", dataSnapshot.getValue().toString());

                // The first picture is set as current before all six are handed over.
                profileImage.setCurrentPic(user.pic1);
                profileImage.setPics(user.pic1,
                        user.pic2,
                        user.pic3,
                        user.pic4,
                        user.pic5,
                        user.pic6);

                profileImage.FlipImage();

                // Make it so that when you click an image, it changes it
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        profileImage.FlipImage();
                    }
                });

                // Set layout params to be 4/5 of screen width
                profileImage.setLayoutParams(layoutParams);

                // add the users name beneath
                final TextView textView = new TextView(context);
                textView.setText(user.username + "\n" + user.aboutMe);
                // Added after the picture, so the name and about-me text appear beneath it.
                scrollView.addView(textView);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
