/*
 * Shows a settings switch and keeps it in step with the user's filter flag in the database.
 * onActivityCreated finds the switch, logs every checked change and, on each click, writes the
 * switch state to the filter field under the user's id. FindValues then reads that flag once and
 * sets the switch to match.
 */
package com.dorrira.www.glimpsedating;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class SettingsActivity extends Fragment {

    private Switch naughtySW;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up through the host activity rather than through this fragment's view.
        naughtySW = (Switch)getActivity().findViewById(R.id.naughtySWSettings);

        naughtySW.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("SWITCH", naughtySW.isChecked() + " is the value");
            }
        });

        // The write is tied to clicks rather than checked changes, so the setChecked call in
        // FindValues does not write the value straight back.
        naughtySW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetterSetter.users.child(GetterSetter.profile.getId()).child("filter").setValue(naughtySW.isChecked());
            }
        });

        FindValues();
    }

    // Find the values for the switches
    private void FindValues() {
       // Set the switch of naughty to be what the settings reflects
       GetterSetter.users.child(GetterSetter.profile.getId()).child("filter").addListenerForSingleValueEvent(new ValueEventListener() {
           @Override
           public void onDataChange(DataSnapshot dataSnapshot) {
               Boolean filter = (Boolean)dataSnapshot.getValue();
               Log.d("PERSONALFILTER", "" + filter);
               // setChecked here fires the checked-change listener, which only logs, but not the
               // click listener that writes.
               naughtySW.setChecked(filter);
           }

           @Override
           public void onCancelled(DatabaseError databaseError) {

           }
       });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.activity_settings, container, false);

    }
}
