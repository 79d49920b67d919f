/*
 * Supplies the ten sign-up slide fragments to a ViewPager by position: getItem builds a new
 * fragment for positions 0 through 9, and getCount reports 10, which must stay in step with the
 * switch.
 */
package com.dorrira.www.glimpsedating;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SlidePager extends FragmentPagerAdapter {

    public SlidePager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position){
        // Any position outside 0 to 9 falls through the switch and returns null.
        Fragment fragment = null;

        switch (position){
            case 0:
                fragment = new SlideOne();
                break;
            case 1:
                fragment = new SlideTwo();
                break;
            case 2:
                fragment = new SlideThree();
                break;
            case 3:
                fragment = new SlideFour();
                break;
            case 4:
                fragment = new SlideFive();
                break;
            case 5:
                fragment = new SlideSix();
                break;
            case 6:
                fragment = new SlideSeven();
                break;
            case 7:
                fragment = new SlideEight();
                break;
            case 8:
                fragment = new SlideNine();
                break;
            case 9:
                fragment = new SlideTen();
                break;
        }

        return fragment;
    }

    /**
     * The positions that the slides pass to slideSelect, such as 8 from SlideEight, index into
     * this range.
     */
    @Override
    public int getCount(){
        return 10;
    }

}
