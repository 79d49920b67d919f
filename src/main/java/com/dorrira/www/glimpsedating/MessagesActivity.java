/*
 * Lists the current user's conversations as tappable rows. Once the host activity exists, a child
 * listener on the user's "@"-prefixed node under GetterSetter.interacts reports each conversation
 * partner's id. Each id is recorded in GetterSetter.messageList and passed to UseArray, which
 * reads that user's record once and appends an avatar-and-label row to messagesScroll. Avatars
 * with a pic1 address are fetched off the main thread by DownloadImageTask, and the listener is
 * detached in onDestroyView.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;

public class MessagesActivity extends Fragment{

    /**
     * Screen width in pixels from the system display metrics; avatars are a quarter of it, so a
     * 1080 px wide screen gives 270 by 270 px squares.
     */
    private final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 4, width / 4);
    /**
     * One params object is shared by every row: full width, height following the row's content.
     */
    private final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private Context context;
    private LinearLayout messagesScroll;
    /**
     * Kept so onDestroyView can detach this exact listener from the same node.
     */
    private ChildEventListener conversationsListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_messages, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // UseArray's callbacks build all their views with this context.
        context = getContext();
        // onActivityCreated runs after onCreateView, so the inflated layout is already attached
        // and the activity lookup can reach messagesScroll.
        messagesScroll = (LinearLayout) getActivity().findViewById(R.id.messagesScroll);

        BuildArray();
    }

    /**
     * Each child key under the user's node is treated as the other user's id: UseArray looks it up
     * under GetterSetter.users, and MessengerActivity reads that chat's messages from it. Existing
     * children are reported first, then any added later, so each conversation gets one row.
     */
    private void BuildArray(){
        conversationsListener = GetterSetter.interacts.child("@" + GetterSetter.profile.getId())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Keys are appended as they arrive; nothing here clears the list.
                        GetterSetter.messageList.add(dataSnapshot.getKey());
                        UseArray(dataSnapshot.getKey());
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
        GetterSetter.interacts.child("@" + GetterSetter.profile.getId()).removeEventListener(conversationsListener);
    }


    /**
     * Reads users/key once and builds the row when the result arrives, so rows appear in the order
     * these reads complete. The avatar opens ProfileActivity and the label opens
     * MessengerActivity, both given the id stored in the loaded Person rather than the key.
     */
    private void UseArray(String key){
        GetterSetter.users.child(key)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        LinearLayout line = new LinearLayout(context);
                        final CircleImageView userIMG = new CircleImageView(context);
                        final TextView text = new TextView(context);
                        line.setOrientation(LinearLayout.HORIZONTAL);
                        final Person user = dataSnapshot.getValue(Person.class);
                        // A profile with no pic1 address gets the bundled user drawable; otherwise
                        // the image is downloaded and set when it arrives.
                        if (user.pic1.equals("")) {
                            userIMG.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.user,null));
                        } else {
                            new DownloadImageTask(userIMG).execute(user.pic1);
                        }
                        userIMG.setLayoutParams(layoutParams);
                        text.setText(getResources().getString(R.string.view_messages,user.username));
                        text.setPadding(30,0,0,0);
                        line.setGravity(Gravity.CENTER_VERTICAL);
                        line.setPadding(0,4,0,4);
                        line.setLayoutParams(wrapParams);
                        line.addView(userIMG);
                        line.addView(text);
                        userIMG.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent profileIntent = new Intent(context,ProfileActivity.class);
                                profileIntent.putExtra("id", user.id);
                                startActivity(profileIntent);
                            }
                        });
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent messengerIntent = new Intent(context,MessengerActivity.class);
                                messengerIntent.putExtra("id", user.id);
                                startActivity(messengerIntent);
                            }
                        });
                        messagesScroll.addView(line);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }


    /**
     * Fetches one image address on a background thread and sets the result on the given avatar on
     * the main thread. Any exception is logged and leaves the bitmap null, so the avatar is left
     * without an image.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final CircleImageView bmImage;

        public DownloadImageTask(CircleImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
