/*
 * Shows every record under the users node as a three-column scrolling grid of round photos with
 * names, and keeps it in step with additions and removals. onActivityCreated builds the ScrollView
 * and GridLayout inside the activity's activity_grid layout. Only then does it register the child
 * listener, because that listener's callbacks add tiles to and remove tiles from that grid. Each
 * tile's layout gets a view id derived from its user key, and that id is how a removal finds the
 * tile to drop. The listener handle is kept so onDestroyView can unregister it.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class GridActivity extends Fragment {
    private final int padding_in_dp = 90;
    /**
     * Both metrics come from Resources.getSystem(), so they describe the whole display rather than
     * this fragment's container, and they are read once when the fragment is constructed.
     */
    private final float scale = Resources.getSystem().getDisplayMetrics().density;
    private final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Rounded dp-to-px conversion: at density 2.0, 90 * 2.0 + 0.5 = 180.5, which the cast makes
     * 180 px.
     */
    private final int padding_in_px = (int) (padding_in_dp * scale + 0.5f);

    private GridLayout grid;
    private Context context;
    private ChildEventListener usersListener;
    /**
     * One params object is shared by every photo: on a 1080 px wide screen each photo is 360 x 360
     * px, so three fill a row.
     */
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/3, width/3);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_grid, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout main = ((LinearLayout) getActivity().findViewById(R.id.activity_grid));
        context = this.getContext();
        ScrollView gridScroll = new ScrollView(context);
        grid = new GridLayout(context);
        grid.setPadding(0, padding_in_px, 0, padding_in_px);
        grid.setColumnCount(3);
        gridScroll.addView(grid);
        main.addView(gridScroll);
        Refresh();
    }

    private void Refresh(){
        UpdateUsers();
    }

    private void UpdateUsers(){
        // Firebase calls onChildAdded once for each existing user right after registration and
        // then once for each new one, so the first pass fills the grid.
        usersListener = GetterSetter.users.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String s) {
                final Person user = dataSnapshot.getValue(Person.class);
                LinearLayout userLayout = new LinearLayout(context);
                userLayout.setOrientation(LinearLayout.VERTICAL);
                final Circle userIMG = new Circle(context);
                // View id taken from the last six digits of the user key
                final int lineKey = Integer.parseInt(dataSnapshot.getKey().substring(dataSnapshot.getKey().length() - 6, dataSnapshot.getKey().length()));
                // The key must end in at least six decimal digits, or substring or parseInt
                // throws; a key ending in "4567890123" gives the id 890123.
                userLayout.setId(lineKey);
                userIMG.setCurrentPic(user.pic1);
                userIMG.setPics(user.pic1, user.pic2, user.pic3, user.pic4, user.pic5, user.pic6);
                userIMG.FlipImage();
                userIMG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userIMG.FlipImage();
                    }
                });
                final TextView userText = new TextView(context);
                userText.setGravity(Gravity.CENTER_HORIZONTAL);
                userText.setText(dataSnapshot.getValue(Person.class).username);
                userIMG.setLayoutParams(layoutParams);
                userLayout.addView(userIMG);
                userLayout.addView(userText);
                userIMG.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("id", user.id);
                        startActivity(i);
                        // Returning false leaves the long press unconsumed, so the tap listener
                        // can also run when the finger lifts.
                        return false;
                    }
                });
                grid.addView(userLayout);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // This rebuilds the same six-digit id as onChildAdded, so both places must derive
                // it the same way for the removal to find the tile.
                int lineKey = Integer.parseInt(dataSnapshot.getKey().substring(dataSnapshot.getKey().length() - 6, dataSnapshot.getKey().length()));
                grid.removeView(grid.findViewById(lineKey));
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
        GetterSetter.users.removeEventListener(usersListener);
    }
}
