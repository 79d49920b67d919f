/*
 * Runs as a started service that watches the database's version node and, whenever the stored
 * value differs from the installed app's versionName, opens VersionActivity over a cleared task.
 * The value listener fires once with the current value right after registration and again on each
 * change.
 */
package com.dorrira.www.glimpsedating;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class BackgroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VersionListener();
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    private void VersionListener() {
        GetterSetter.version.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("VERSION", dataSnapshot.getValue().toString());
                try {
                    String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // The match is exact on the strings: a stored "1.2" against an installed
                    // "1.2.0" counts as different.
                    if (!dataSnapshot.getValue().toString().equals(version)) {

                        Intent i = new Intent(getApplicationContext(), VersionActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
