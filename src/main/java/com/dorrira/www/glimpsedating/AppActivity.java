/*
 * Builds the main screen. onCreate inflates the layout, reads the tab titles from a string array
 * and attaches a pager whose adapter makes one fragment for each position. The number of titles
 * sets the number of pages, so the array and the switch must stay the same length; position 4 and
 * any higher position fall to SettingsActivity. The activity is also the ImageDownloader its
 * fragments call, and each call starts an asynchronous download into the given round picture.
 */
package com.dorrira.www.glimpsedating;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The main screen: a pager over news, browsing, conversations, the user's own pictures and
 * settings, named on its tab strip.
 */
public class AppActivity extends AppCompatActivity implements MyProfileActivity.ImageDownloader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        final String[] titles = getResources().getStringArray(R.array.pages);
        ViewPager pager = (ViewPager) findViewById(R.id.appPager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new HomeActivity();
                    case 1:
                        return new GridActivity();
                    case 2:
                        return new MessagesActivity();
                    case 3:
                        return new MyProfileActivity();
                    default:
                        return new SettingsActivity();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public void image(CircleImageView image, String url) {
        // Each call starts a new task, and nothing here cancels an earlier download into the same
        // view.
        new SlideThree.DownloadImageTask(image).execute(url);
    }
}
