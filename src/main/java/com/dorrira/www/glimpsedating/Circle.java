/*
 * Shows one of a person's pictures in a round view and moves to the next picture on each FlipImage
 * call. The first call only marks the view as shown and displays currentPic. Later calls search
 * forward from currentPic's index, wrapping round, for the next non-empty URL. An empty currentPic
 * shows a built-in drawable, and any other URL goes to an asynchronous download into this view.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;

/**
 * A round picture that holds up to six picture URLs and flips through them. The first FlipImage
 * shows the current picture, and each later one the next non-empty picture, wrapping round.
 */
class Circle extends CircleImageView {

    private String[] pics = new String[0];
    private String currentPic = "";
    private boolean shown = false;

    public Circle(Context context) {
        super(context);
    }

    public void setPics(String... pics) {
        this.pics = pics;
    }

    public void setCurrentPic(String currentPic) {
        this.currentPic = currentPic;
    }

    public void FlipImage() {
        if (shown) {
            // If currentPic is not in pics, indexOf gives -1 and the search starts at index 0.
            // Example with pics {a, "", b} and current a: i=1 lands on "" and skips it, and i=2
            // picks b. From b, i=1 gives (2+1+3)%3 = 0, which wraps to a. With no pics the loop
            // never runs, and if every entry is empty currentPic stays as it was.
            int current = Arrays.asList(pics).indexOf(currentPic);
            for (int i = 1; i <= pics.length; i++) {
                String pic = pics[(current + i + pics.length) % pics.length];
                if (!pic.equals("")) {
                    currentPic = pic;
                    break;
                }
            }
        }
        shown = true;
        // An empty URL shows the default icon, and anything else is fetched.
        if (currentPic.equals("")) {
            setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
        } else {
            new SlideThree.DownloadImageTask(this).execute(currentPic);
        }
    }
}
