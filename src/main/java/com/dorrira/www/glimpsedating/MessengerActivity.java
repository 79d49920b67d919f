/*
 * Shows and sends the messages between the current user and one other user. onCreate wires the
 * back and send buttons, then starts an asynchronous load chain that ends in Listen. Listen turns
 * every message in the current user's copy of the chat into a row with avatar, text and time
 * stamp, inserts a banner ad at intervals and marks each message read. SubmitMessage writes new
 * messages into both users' copies, and Listen's listener then displays them. A value listener
 * keeps the filter flag current, and onDestroy detaches both listeners.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.Calendar;

/**
 * Chat with one user, whose id arrives in the "id" extra. Loading is chained: GetUserThem, then
 * DownloadThemImageTask, then GetUserMe, then DownloadImageTask, then Listen. Messages start only
 * after both avatars are set, because each row copies those drawables when it is built.
 */
public class MessengerActivity extends AppCompatActivity {

    private final Context context = this;
    private final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Text gets four fifths of the screen and circleParams the other fifth; for 1080 px that is
     * 216 * 4 = 864 px plus 216 px, filling one row. Dividing before multiplying drops the
     * remainder, so on other widths the row can fall a few pixels short.
     */
    private final LinearLayout.LayoutParams lrParams = new LinearLayout.LayoutParams(
            width / 5 * 4,
            LinearLayout.LayoutParams.MATCH_PARENT);
    private final LinearLayout.LayoutParams circleParams = new LinearLayout.LayoutParams(width / 5, width / 5);
    /**
     * These two views are never added to the layout; they only hold the downloaded avatars whose
     * drawables Listen copies into each row.
     */
    public CircleImageView themPic;
    public CircleImageView myselfPic;
    ScrollView bigBox;
    private LinearLayout messageBox;
    /**
     * When true, Listen masks message text before building the row.
     */
    private boolean filter;
    private EditText messageET;
    private Person myself;
    private Person them;
    /**
     * Replaced in onCreate by the "id" extra; it names the other user's node in both chat paths.
     */
    private String userId = "0";
    private ValueEventListener filterListener;
    private ChildEventListener messagesListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initializes the Mobile Ads SDK with the app id before the layout and any AdView are
        // created.
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        this.setContentView(R.layout.activity_messenger);

        ImageView backBTN = (ImageView) findViewById(R.id.backBTN);
        messageBox = (LinearLayout) findViewById(R.id.messageScroll);
        bigBox = (ScrollView) findViewById(R.id.messageTotalScroll);
        messageET = (EditText) findViewById(R.id.messageET);
        Button messageBTN = (Button) findViewById(R.id.messageBTN);
        themPic = new CircleImageView(context);
        myselfPic = new CircleImageView(context);

        backBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessengerActivity.this.finish();
            }
        });

        messageBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageET.getText().toString();
                // Only zero-length input is refused; any other text is sent and the field cleared.
                if (message.equals("")) {
                    Toast.makeText(context, "Message can not be blank", Toast.LENGTH_SHORT).show();
                } else {
                    SubmitMessage(message);
                }
            }
        });
        // Callers must supply the other user's id in the "id" extra, as MessagesActivity does from
        // the loaded Person; extras is used without a null check.
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("id");
        // Starts the load chain and registers the filter listener.
        GetUserThem(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetterSetter.users.child(GetterSetter.profile.getId()).child("filter").removeEventListener(filterListener);
        // Listen starts only once both avatars are set, so it may not have run yet.
        if (messagesListener != null) {
            GetterSetter.interacts.child("@" + GetterSetter.profile.getId()).child(userId).removeEventListener(messagesListener);
        }
    }

    /**
     * Loads the current user's record once and downloads its pic1; that task's completion starts
     * Listen. It is reached only from DownloadThemImageTask, so themPic has already been set.
     */
    private void GetUserMe() {
        GetterSetter.users.child(GetterSetter.profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                myself = dataSnapshot.getValue(Person.class);
                new DownloadImageTask(myselfPic).execute(myself.pic1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * First step of the chain: reads the other user's record once and downloads its pic1 with
     * DownloadThemImageTask, whose completion calls GetUserMe. The filter listener is registered
     * at once rather than after this read.
     */
    private void GetUserThem(String id) {
        GetterSetter.users.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                them = dataSnapshot.getValue(Person.class);
                new DownloadThemImageTask(themPic).execute(them.pic1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Keeps listening until the chat closes, so changes to filter apply to later messages. The
        // stored value must be a boolean. Until the first callback, filter stays false.
        filterListener = GetterSetter.users.child(GetterSetter.profile.getId()).child("filter").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                filter = (boolean) dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Attaches a child listener to the current user's copy of this chat. Stored messages are
     * reported first in key order, then each new one, so the list is rebuilt on open and grows as
     * messages arrive. Each message may be masked, may be preceded by an ad, is laid out by
     * sender, and is then marked read.
     */
    private void Listen(){
        messagesListener = GetterSetter.interacts.child("@" + GetterSetter.profile.getId()).child(userId).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                //check filter status
                String string = dataSnapshot.getValue(Interact.class).body;
                if (filter){
                    // Both resources serve as regular-expression patterns: matches of the first
                    // become the symbols !#*?% and matches of the second a fixed replacement
                    // character. Masking happens when the row is built, so a later change to
                    // filter affects only rows added afterwards.
                    string = string.replaceAll(getString(R.string.naughty_words),"!#*?%");
                    string = string.replaceAll(getString(R.string.poops),"\uD83D\uDCA9");
                }

                // The counter lives in GetterSetter, so its count carries across chats. After a
                // reset to 0 the message just shown raises it to 1, nine more raise it to 10, and
                // the next message is again preceded by an ad, giving ten messages between ads.
                if (GetterSetter.adCounter > 9) {
                    LinearLayout adContainer = new LinearLayout(context);
                    AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    adView.loadAd(new AdRequest.Builder().build());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    adContainer.addView(adView,params);
                    messageBox.addView(adContainer);
                    GetterSetter.adCounter = 0;
                }

                // A message whose from field equals the current user's id puts the text first with
                // avatar and stamp on the right; every other message puts avatar and stamp on the
                // left.
                if (dataSnapshot.getValue(Interact.class).from.equals(GetterSetter.profile.getId())) {
                    LinearLayout body = new LinearLayout(context);
                    LinearLayout right = new LinearLayout(context);
                    CircleImageView image = new CircleImageView(context);
                    TextView text = new TextView(context);
                    TextView stamp = new TextView(context);

                    image.setImageDrawable(myselfPic.getDrawable());
                    image.setLayoutParams(circleParams);

                    body.setOrientation(LinearLayout.HORIZONTAL);
                    body.setLayoutParams(bodyParams);
                    body.setPadding(0,0,0,30);

                    right.setGravity(Gravity.END);
                    right.setOrientation(LinearLayout.VERTICAL);
                    right.setLayoutParams(wrapParams);

                    text.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    text.setLayoutParams(lrParams);
                    text.setPadding(30,0,30,0);
                    text.setText(string);
                    // The stamp shows the stored date string unchanged.
                    stamp.setText(dataSnapshot.getValue(Interact.class).date);

                    right.addView(image);
                    right.addView(stamp);
                    body.addView(text);
                    body.addView(right);
                    messageBox.addView(body);
                } else {
                    LinearLayout body = new LinearLayout(context);
                    LinearLayout left = new LinearLayout(context);
                    CircleImageView image = new CircleImageView(context);
                    TextView text = new TextView(context);
                    TextView stamp = new TextView(context);

                    image.setImageDrawable(themPic.getDrawable());
                    image.setLayoutParams(circleParams);

                    body.setOrientation(LinearLayout.HORIZONTAL);
                    body.setLayoutParams(bodyParams);
                    body.setPadding(0,0,0,30);

                    left.setGravity(Gravity.START);
                    left.setOrientation(LinearLayout.VERTICAL);
                    left.setLayoutParams(wrapParams);

                    text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    text.setLayoutParams(lrParams);
                    text.setPadding(30,0,30,0);
                    text.setText(string);
                    stamp.setText(dataSnapshot.getValue(Interact.class).date);

                    left.addView(image);
                    left.addView(stamp);
                    body.addView(left);
                    body.addView(text);

                    messageBox.addView(body);
                }
                // Marks the message read in the current user's copy only; the other participant's
                // copy keeps its own flag. This write changes a child of a message already shown,
                // which the listener reports through onChildChanged, left empty, so no duplicate
                // row is built.
                GetterSetter.interacts.child("@" + GetterSetter.profile.getId()).child(userId).child(dataSnapshot.getKey()).child("isNew").setValue(false);
                GetterSetter.adCounter++;
                // Scrolls to the newest row after each addition.
                bigBox.fullScroll(View.FOCUS_DOWN);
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
     * Builds an Interact holding the text, a readable stamp and the sender's id, clears and
     * refocuses the input, then writes the message to both participants' copies under keys taken
     * from the millisecond clock. No row is drawn here; it appears when Listen sees the write to
     * the current user's copy.
     */
    private void SubmitMessage(String message) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to date January as 1.
        String timestamp = (c.get(Calendar.MONTH) + 1) + "|" +
                           c.get(Calendar.DAY_OF_MONTH)+ "|" +
                           c.get(Calendar.YEAR)+
                           "@" +
                           c.get(Calendar.HOUR_OF_DAY)+ ":" +
                           c.get(Calendar.MINUTE)+ ":" +
                           c.get(Calendar.SECOND);
        Interact interact = new Interact();
        // Listen later reads the body, sender and date back from this object.
        interact.setStuff(System.currentTimeMillis(), timestamp, message, GetterSetter.profile.getId(), true);
        Log.d("WBTB", interact.id + "");
        messageET.setText("");
        messageET.requestFocus();

        // Store the message under both participants' conversation nodes
        GetterSetter.interacts.child("@" + userId).child(GetterSetter.profile.getId()).child(System.currentTimeMillis() + "").setValue(interact);
        GetterSetter.interacts.child("@" + GetterSetter.profile.getId()).child(userId).child(System.currentTimeMillis() + "").setValue(interact);
    }

    /**
     * Last step before Listen: fetches the current user's avatar off the main thread, then on the
     * main thread sets it on myselfPic and starts Listen. A failed download is logged and gives
     * null, yet Listen still starts, so that user's rows show no avatar.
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
            Listen();
        }
    }

    /**
     * Same download as DownloadImageTask, but its completion calls GetUserMe instead of Listen, so
     * the two avatar loads run one after the other. A failure still continues the chain, leaving
     * themPic without an image.
     */
    private class DownloadThemImageTask extends AsyncTask<String, Void, Bitmap> {
        final CircleImageView bmImage;

        public DownloadThemImageTask(CircleImageView bmImage) {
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
            GetUserMe();
        }
    }
}
