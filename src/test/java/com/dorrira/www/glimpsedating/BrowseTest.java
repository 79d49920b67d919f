/*
 * Tests the news page, the browse grid and a single profile against data written before each
 * screen opens. Each test seeds records through put, opens the screen and checks the views built
 * from those records by child index. The order of children in each card, tile and scroll is
 * therefore part of what is tested. Pictures are PNG files whose widths, such as 10 and 20, show
 * which URL is on screen.
 */
package com.dorrira.www.glimpsedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseTest extends AppTestBase {

    @Test
    public void newsShowsACardForEachChildWithThePicturesItHas() throws Exception {
        News news = new News();
        news.setHeaderOne("Welcome");
        news.setTextOne("Glimpse is open");
        news.setImgOne(picture(14).toURI().toString());
        news.setHeaderTwo("Tips");
        put("news/first", news);
        // An empty News record still yields a card, so the two children mean two cards.
        put("news/second", new News());

        LinearLayout homeScroll = (LinearLayout) mainScreen(0).findViewById(R.id.homeScroll);
        assertEquals(2, homeScroll.getChildCount());
        LinearLayout card = (LinearLayout) homeScroll.getChildAt(0);
        assertEquals("Welcome", ((TextView) card.getChildAt(0)).getText().toString());
        // Children 0 to 4 of a card are header one, image one, text one, header two and a second
        // image. The second image stays empty because no URL was set for it.
        assertEquals(14, shownWidth((ImageView) card.getChildAt(1)));
        assertEquals("Glimpse is open", ((TextView) card.getChildAt(2)).getText().toString());
        assertEquals("Tips", ((TextView) card.getChildAt(3)).getText().toString());
        assertNull(((ImageView) card.getChildAt(4)).getDrawable());
    }

    @Test
    public void browseShowsATileForEachUserThatFlipsOpensTheProfileAndGoes() throws Exception {
        put("users/1000000000200001", person("1000000000200001", "robin", picture(10).toURI().toString(), picture(20).toURI().toString()));
        put("users/1000000000200002", person("1000000000200002", "kim", "", ""));
        AppActivity app = mainScreen(1);

        // The tile is found by view id 200001, which matches the end of robin's user id.
        LinearLayout tile = (LinearLayout) app.findViewById(200001);
        assertEquals("robin", ((TextView) tile.getChildAt(1)).getText().toString());
        Circle picture = (Circle) tile.getChildAt(0);
        assertEquals(10, shownWidth(picture));
        // A click flips from the 10-pixel pic1 to the 20-pixel pic2.
        picture.performClick();
        idle();
        assertEquals(20, shownWidth(picture));

        // A long click opens ProfileActivity with the user's id as the "id" extra.
        picture.performLongClick();
        assertEquals("1000000000200001", open(ProfileActivity.class).getIntent().getStringExtra("id"));

        // Deleting kim's record removes only kim's tile; robin's tile is still the same view and
        // is not rebuilt.
        put("users/1000000000200002", null);
        assertNull(app.findViewById(200002));
        assertEquals(tile, app.findViewById(200001));
    }

    @Test
    public void profileFlipsThroughPicturesShowsNameAndAboutMeAndOpensTheChat() throws Exception {
        put("users/" + ME, person(ME, "alex", "", ""));
        put("users/1000000000300001", person("1000000000300001", "sasha", picture(10).toURI().toString(), picture(20).toURI().toString()));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("id", "1000000000300001")).setup().get();
        idle();

        LinearLayout scroll = (LinearLayout) profile.findViewById(R.id.profileScrollView);
        Circle picture = (Circle) scroll.getChildAt(0);
        // Name and aboutMe share one text view, separated by a newline.
        assertEquals("sasha\nAbout sasha", ((TextView) scroll.getChildAt(1)).getText().toString());
        // The width is read before each of three clicks. With two pictures the flip wraps round,
        // so the widths read 10, 20, 10.
        int[] shown = new int[3];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = shownWidth(picture);
            picture.performClick();
            idle();
        }
        assertEquals("[10, 20, 10]", java.util.Arrays.toString(shown));

        profile.findViewById(R.id.profileMessageBTN).performClick();
        assertEquals("1000000000300001", open(MessengerActivity.class).getIntent().getStringExtra("id"));
        profile.findViewById(R.id.profileBackBTN).performClick();
        // The back button finishes the activity instead of starting another one.
        assertTrue(profile.isFinishing());
    }
}
