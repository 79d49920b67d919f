/*
 * Final sign-up slide: it asks for a city and, once the text has at least 4 characters, lets the
 * next arrow save the whole Slides.myself profile, post a welcome message to the new user and open
 * AppActivity. Each change to the city text runs CheckFill and MoveOn, which together toggle the
 * arrow's image, its click handler and the finished label. Back goes through its own
 * SlideTenSelect callback rather than a page number.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class SlideTen extends Fragment{

    private ImageView next;
    private Context context;
    /**
     * Set from the host in onAttach; the callback takes no page, so the host decides where back
     * leads.
     */
    private SlideTenSelect selector;
    private EditText cityET;
    private TextView finished;

    public interface SlideTenSelect {
        void slideTenSelect();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selector = (SlideTenSelect) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_slide_ten, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        ImageView back = (ImageView)getActivity().findViewById(R.id.slideTenBack);
        next = (ImageView)getActivity().findViewById(R.id.slideTenNext);
        cityET = (EditText)getActivity().findViewById(R.id.cityTen);
        finished = (TextView)getActivity().findViewById(R.id.finishedTen);

        // Cleared on start, so the completion message appears only after CheckFill passes.
        finished.setText("");

        cityET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MoveOn(CheckFill());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideTenSelect();
            }
        });
    }



    private void MoveOn(boolean filled){
        if(filled) {
            next.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Slides.myself.setCity(cityET.getText().toString());

                    // Stores the entire profile built across the slides, with the city just added,
                    // under the user's id in users.
                    GetterSetter.users.child(GetterSetter.profile.getId()).setValue(Slides.myself);

                    Interact welcome = new Interact();
                    welcome.setBody("Welcome to Glimpse! I'm Sam, and I'm here to help you get started. Feel free to message me with any questions during this beta release.\n" +
                            "To flip through users images, tap on thier icon and to open a profile, just gve it a short hold.\n" +
                            "Enjoy!");
                    // The welcome message uses fixed date, sender and id values.
                    welcome.setDate("0|00|0000@00:00:00");
                    welcome.setFrom("1000000000000001");
                    welcome.setId(1234567890L);
                    welcome.setNew(true);

                    // The path is interacts, then "@" plus the user's id, then the sender id, then
                    // the current time in milliseconds as text, so a later tap writes under a new
                    // key instead of replacing the earlier message.
                    GetterSetter.interacts.child("@"+GetterSetter.profile.getId()).child("1000000000000001").child(System.currentTimeMillis()+"").setValue(welcome);

                    Intent appIntent = new Intent(context, AppActivity.class);
                    startActivity(appIntent);

                    // Finishing the sign-up activity keeps the back button from returning to the
                    // slides.
                    getActivity().finish();
                }
            });
            finished.setText(R.string.profile_complete);
        }else {
            next.setImageDrawable(null);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            finished.setText("");
        }
    }

    private boolean CheckFill(){
        boolean filled = true;
        // Only length is checked: "abc" fails and "abcd" passes.
        if(cityET.getText().toString().length() < 4) {
            filled = false;
        }
        return filled;
    }
}
