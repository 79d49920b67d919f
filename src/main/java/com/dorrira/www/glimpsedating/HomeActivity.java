/*
 * Renders each entry under the news node as a white card appended to the activity's homeScroll
 * layout, in the order Firebase delivers the entries. A card has up to three sections, each a
 * large centered header, an image and centered body text. A child listener registered in
 * onActivityCreated builds every card. DownloadImageTask fetches the images off the main thread
 * and sets each on its ImageView once decoded, so the text appears first and the pictures arrive
 * later. onDestroyView removes the listener saved in newsListener.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.io.InputStream;
import java.net.URL;

public class HomeActivity extends Fragment {

    Context context;
    LinearLayout homeScroll;
    ChildEventListener newsListener;
    /**
     * A single params instance is set on the card and on all its headers and texts, so changing it
     * would change every one of them.
     */
    LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Full width with wrapped height, so each ImageView grows to its loaded bitmap's height and
     * stays collapsed while no image is set.
     */
    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getContext();
        homeScroll = (LinearLayout) getActivity().findViewById(R.id.homeScroll);
        // Firebase calls onChildAdded for each existing news entry on registration and then for
        // each later one. Changes and removals are ignored, so an edited entry stays as first
        // drawn.
        newsListener = GetterSetter.news.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                News news = dataSnapshot.getValue(News.class);
                LinearLayout newsBody = new LinearLayout(context);
                newsBody.setOrientation(LinearLayout.VERTICAL);
                TextView headerOne = new TextView(context);
                ImageView imgOne = new ImageView(context);
                TextView textOne = new TextView(context);
                TextView headerTwo = new TextView(context);
                ImageView imgTwo = new ImageView(context);
                TextView textTwo = new TextView(context);
                TextView headerThree = new TextView(context);
                ImageView imgThree = new ImageView(context);
                TextView textThree = new TextView(context);
                newsBody.setLayoutParams(bodyParams);
                newsBody.setBackgroundColor(getResources().getColor(R.color.white));
                headerOne.setText(news.headerOne);
                headerOne.setLayoutParams(bodyParams);
                headerOne.setGravity(Gravity.CENTER_HORIZONTAL);
                headerOne.setTextSize(24);
                textOne.setText(news.textOne);
                textOne.setLayoutParams(bodyParams);
                textOne.setGravity(Gravity.CENTER_HORIZONTAL);
                // An empty URL string means the section has no image: no task starts and the
                // ImageView stays empty.
                if(!news.imgOne.equals("")) new DownloadImageTask(imgOne).execute(news.imgOne);
                imgOne.setLayoutParams(imgParams);
                headerTwo.setText(news.headerTwo);
                headerTwo.setGravity(Gravity.CENTER_HORIZONTAL);
                headerTwo.setLayoutParams(bodyParams);
                headerTwo.setTextSize(24);
                textTwo.setText(news.textTwo);
                textTwo.setLayoutParams(bodyParams);
                textTwo.setGravity(Gravity.CENTER_HORIZONTAL);
                if(!news.imgTwo.equals("")) new DownloadImageTask(imgTwo).execute(news.imgTwo);
                imgTwo.setLayoutParams(imgParams);
                headerThree.setText(news.headerThree);
                headerThree.setLayoutParams(bodyParams);
                headerThree.setGravity(Gravity.CENTER_HORIZONTAL);
                headerThree.setTextSize(24);
                textThree.setText(news.textThree);
                textThree.setLayoutParams(bodyParams);
                textThree.setGravity(Gravity.CENTER_HORIZONTAL);
                if(!news.imgThree.equals("")) new DownloadImageTask(imgThree).execute(news.imgThree);
                imgThree.setLayoutParams(imgParams);
                // The order of these adds fixes the card's layout: header, image, then text, for
                // each of the three sections.
                newsBody.addView(headerOne);
                newsBody.addView(imgOne);
                newsBody.addView(textOne);
                newsBody.addView(headerTwo);
                newsBody.addView(imgTwo);
                newsBody.addView(textTwo);
                newsBody.addView(headerThree);
                newsBody.addView(imgThree);
                newsBody.addView(textThree);
                // Each card is appended after the ones already shown.
                homeScroll.addView(newsBody);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The listener added in onActivityCreated goes with the view; a new view adds its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GetterSetter.news.removeEventListener(newsListener);
    }

    /**
     * Downloads one image on a background thread and hands it to the ImageView given at
     * construction, so each task instance serves exactly one view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Uses only the first URL passed to execute. A failure to open or read the stream is
         * logged and yields null, and BitmapFactory also returns null for data it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread after doInBackground, so touching the view is allowed here; a
         * null result leaves the ImageView without an image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
