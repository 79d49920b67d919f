/*
 * Gathers name, username, birth date, gender and orientation on one sign-up slide and, when all
 * are set, copies them into the shared Slides.myself profile before moving to position 7.
 * onActivityCreated fills the five spinners first, finds the views and tints the background with
 * the NEGATIVE matrix. It then wires listeners: text edits call MoveOn(CheckFill()) directly,
 * while every spinner selection goes through SetDate, which refreshes the date text and then runs
 * the same check. MoveOn swaps the next arrow's image and click handler according to that check.
 * The name field is prefilled from GetterSetter.profile last, after its watcher exists, so the
 * prefill is checked too.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class SlideSeven extends Fragment {

    private Spinner month, day, year, gender, orientation;
    /**
     * Serves for both display and storage: the birth date saved on next is read from this text,
     * not from the spinners.
     */
    private TextView newDate;
    private ImageView next;
    private Context context;
    /**
     * Set from the host in onAttach; back and next pass SlidePager positions, 5 being SlideSix and
     * 7 being SlideEight.
     */
    private SlideSelect selector;
    private EditText nameET, usernameET;

    public interface SlideSelect {
        void slideSelect(int page);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selector = (SlideSelect) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_slide_seven, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        SetSpinners();

        final ImageView bg = (ImageView)getActivity().findViewById(R.id.backgroundSeven);
        usernameET = (EditText)getActivity().findViewById(R.id.usernameSeven);
        nameET = (EditText)getActivity().findViewById(R.id.nameSeven);

        // Applies the NEGATIVE matrix as a draw-time filter on the background image.
        bg.setColorFilter(new ColorMatrixColorFilter(NEGATIVE));

        ImageView back = (ImageView)getActivity().findViewById(R.id.slideSevenBack);
         // next gets no click listener here, so it does nothing until MoveOn first installs one.
         next = (ImageView)getActivity().findViewById(R.id.slideSevenNext);

        newDate = (TextView)getActivity().findViewById(R.id.newDate);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideSelect(5);
            }
        });

        usernameET.addTextChangedListener(new TextWatcher() {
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

        nameET.addTextChangedListener(new TextWatcher() {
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

        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SetDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SetDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SetDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Gender and orientation also go through SetDate, so the date text is rebuilt on their
        // changes too, from the same unchanged date spinners.
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SetDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        orientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SetDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Placed after the watcher is attached, so setting the text fires onTextChanged and runs
        // CheckFill on the prefilled name; next must already be found above, because MoveOn uses
        // it.
        nameET.setText(GetterSetter.profile.getName());
    }

    /**
     * This is a 4x5 ColorMatrix: each colour channel becomes 255 minus 7 times its input, clamped
     * to 0..255, and alpha is kept. An input of 0 gives 255, 30 gives 45, and 37 or more gives 0,
     * so only very dark pixels come out light.
     */
    private static final float[] NEGATIVE = {
            -7, 0, 0, 0, 255, //Red
            0, -7, 0, 0, 255, //Green
            0, 0, -7, 0, 255, //Blue
            0, 0, 0, 1, 0    //Alpha
    };

    /**
     * Joins the three date spinners' shown text with dashes; for example, if they show 04, 12 and
     * 1990, the text is 04-12-1990. While any spinner shows its placeholder, CheckFill fails, so
     * such a date is never saved.
     */
    private void SetDate(){
        String date = month.getSelectedItem().toString()+"-"+day.getSelectedItem().toString()+"-" +year.getSelectedItem().toString();
        newDate.setText(date);

        MoveOn(CheckFill());
    }

    private void SetSpinners(){
        month = (Spinner)getActivity().findViewById(R.id.monthSpinnerSeven);
        day = (Spinner)getActivity().findViewById(R.id.daySpinnerSeven);
        year = (Spinner)getActivity().findViewById(R.id.yearSpinnerSeven);
        gender = (Spinner)getActivity().findViewById(R.id.genderSpinnerSeven);
        orientation = (Spinner)getActivity().findViewById(R.id.orientationSpinnerSeven);


        // CheckFill compares the selected text against MM, DD, YYYY, Gender and Orientation, so
        // those placeholder strings in the resource arrays must match exactly.
        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(context, R.array.months, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> dayAdapter = ArrayAdapter.createFromResource(context, R.array.days, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(context, R.array.years, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(context, R.array.gender, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> orientationAdapter = ArrayAdapter.createFromResource(context, R.array.orientation, android.R.layout.simple_spinner_item);

        // Drop-down rows use the platform's drop-down item layout, while the closed spinner keeps
        // simple_spinner_item.
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orientationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        month.setAdapter(monthAdapter);
        day.setAdapter(dayAdapter);
        year.setAdapter(yearAdapter);
        gender.setAdapter(genderAdapter);
        orientation.setAdapter(orientationAdapter);
    }

    /**
     * When filled, the arrow shows the back drawable and a tap saves the profile fields and
     * advances; otherwise the arrow is blanked and given a listener that ignores taps.
     */
    private void MoveOn(boolean filled){
        if(filled) {
            next.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Slides.myself.setName(nameET.getText().toString());
                    Slides.myself.setUsername(usernameET.getText().toString());
                    // Birth date is taken from newDate's text, which SetDate keeps in step with
                    // the three date spinners.
                    Slides.myself.setBirthdate(newDate.getText().toString());
                    Slides.myself.setGender(gender.getSelectedItem().toString());
                    Slides.myself.setOrientation(orientation.getSelectedItem().toString());
                    // Location is set to fixed values here; SlideEight sets it again later.
                    Slides.myself.setLocation(5356356L, -23632562L);
                    selector.slideSelect(7);
                }
            });
        }else {
            next.setImageDrawable(null);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Requires both text fields to be non-empty and no spinner on its placeholder; any single
     * failure makes the result false. A name made only of spaces still counts as non-empty.
     */
    private boolean CheckFill(){
        boolean filled = true;
        if(usernameET.getText().toString().equals("")) {
            filled = false;
        }
        if(nameET.getText().toString().equals("")) {
            filled = false;
        }
        if(month.getSelectedItem().toString().equals("MM")){
            filled = false;
        }
        if(day.getSelectedItem().toString().equals("DD")){
            filled = false;
        }
        if(year.getSelectedItem().toString().equals("YYYY")){
            filled = false;
        }
        if(gender.getSelectedItem().toString().equals("Gender")){
            filled = false;
        }
        if(orientation.getSelectedItem().toString().equals("Orientation")){
            filled = false;
        }
        return filled;
    }
}
