/*
 * Hosts onboarding. onCreate starts a fresh Person carrying the signed-in profile id, then
 * attaches the slide pager. Slides call back through slideSelect with the page to show, and
 * SlideTen calls back through slideTenSelect.
 */
package com.dorrira.www.glimpsedating;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Onboarding: a pager over the ten slides, which fill myself page by page until SlideTen stores
 * it under users/<id>.
 */
public class Slides extends AppCompatActivity implements SlideThree.SlideSelect, SlideSeven.SlideSelect,
        SlideEight.SlideSelect, SlideTen.SlideTenSelect {

    /**
     * Static so that each slide can fill it without holding a reference to this activity. It is
     * replaced each time onCreate runs, which drops any earlier answers.
     */
    public static Person myself;

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slides);

        myself = new Person();
        myself.id = GetterSetter.profile.getId();

        pager = (ViewPager) findViewById(R.id.slidesPager);
        pager.setAdapter(new SlidePager(getSupportFragmentManager()));
    }

    @Override
    public void slideSelect(int page) {
        pager.setCurrentItem(page);
    }

    /**
     * SlideTen's back goes to SlideNine.
     */
    @Override
    public void slideTenSelect() {
        pager.setCurrentItem(8);
    }
}
