/*
 * Runs as a started service that posts a system notification for each new incoming message
 * addressed to the current Facebook user. It listens on that user's node under interacts, keyed by
 * "@" plus the profile id. It attaches a second child listener to every child found there. Each
 * message that is flagged isNew and was not sent by this user goes to one of two builders. Both
 * builders read the sender's users record once for the username and show it with up to 30
 * characters of the body. Both post under an id taken from the sender id's last four digits. Only
 * the newer builder makes a tap open MessengerActivity.
 */
package com.dorrira.www.glimpsedating;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.facebook.Profile;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class MessageService extends Service {
    /**
     * Read when the service object is created; the listeners below use this profile's id both for
     * their paths and for the own-message check.
     */
    Profile profile = Profile.getCurrentProfile();
    NotificationManager notificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotifyListener();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and registers the listeners again.
        return START_STICKY;
    }

    private void NotifyListener() {
        // Firebase reports every existing child on registration, so at start each stored
        // conversation gets its own listener and every stored message still flagged isNew notifies
        // again.
        GetterSetter.interacts.child("@" + profile.getId()).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                GetterSetter.interacts.child("@" + profile.getId()).child(dataSnapshot.getKey()).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        final Interact message = dataSnapshot.getValue(Interact.class);
                        Log.d("MESSAGE", message.body + " FUCK");
                        // Both conditions must hold, so a message the user sent, or one already
                        // marked as not new, posts nothing.
                        if(message.isNew && !message.from.equals(profile.getId())){
                            // TaskStackBuilder, used by BuildNotifyNew, arrived in API 16, so
                            // older devices get the variant without a tap action.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                BuildNotifyNew(message);
                            } else {
                                BuildNotify(message);
                            }
                        }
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
     * Builds the same text as BuildNotifyNew but sets no content intent, so tapping the
     * notification opens no screen.
     */
    private void BuildNotify(final Interact message){
        // The sender's record is read once, so a later change to it posts nothing.
        GetterSetter.users.child(message.from).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final Person user = dataSnapshot.getValue(Person.class);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                builder.setContentTitle("NEW MESSAGE ON GLIMPSE!");
                builder.setContentText("Pull down to view or tap to reply.");
                // Bodies of 30 or more characters are cut to their first 30: a 45-character body
                // shows characters 0 to 29, while a 12-character body shows whole.
                if(message.body.length() >= 30) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.message_received_service, user.username, message.body.substring(0, 30))));
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.message_received_service, user.username, message.body)));
                }
                builder.setTicker(message.body);
                // DEFAULT_ALL asks for the default sound, vibration and lights.
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setSmallIcon(R.drawable.logo);
                builder.setAutoCancel(true);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The id comes from the sender id's last four characters, so "104321" gives 4321.
                // The sender id must end in four decimal digits, and a newer message from the same
                // sender replaces that sender's earlier notification.
                notificationManager.notify(Integer.parseInt(message.from.substring(message.from.length() - 4, message.from.length())), builder.build());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same notification as BuildNotify plus a back stack: tapping opens MessengerActivity with the
     * sender's id as the "id" extra.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void BuildNotifyNew(final Interact message){
        GetterSetter.users.child(message.from).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final Person user = dataSnapshot.getValue(Person.class);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                builder.setContentTitle("NEW MESSAGE ON GLIMPSE!");
                builder.setContentText("Pull down to view or tap to reply.");
                if(message.body.length() >= 30) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.message_received_service, user.username, message.body.substring(0, 30))));
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.message_received_service, user.username, message.body)));
                }
                builder.setTicker(message.body);
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setSmallIcon(R.drawable.logo);
                Intent resultIntent = new Intent(getApplicationContext(), MessengerActivity.class);
                resultIntent.putExtra("id", message.from);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                // Adds the parent activities declared for MessengerActivity in the manifest, so
                // Back from it goes up that chain instead of leaving the app.
                stackBuilder.addParentStack(MessengerActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                // The request code is the notification's id, so each sender's notification keeps
                // a PendingIntent of its own with that sender's "id" extra.
                int id = Integer.parseInt(message.from.substring(message.from.length() - 4, message.from.length()));
                // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with this
                // request code already exists.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(resultPendingIntent);
                builder.setAutoCancel(true);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(id, builder.build());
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
