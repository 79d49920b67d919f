/*
 * Collects the user's weight, height and an about-me text on one sign-up slide, and copies them
 * into the shared Slides.myself profile when the user moves forward. onAttach takes the host as
 * the page selector. onActivityCreated fills both spinners through SetSpinners before wiring
 * listeners, so the spinner fields exist when listeners attach to them. Every spinner selection
 * and every text edit calls CheckFill, and MoveOn uses its result to show or blank the next arrow
 * and swap that arrow's click handler. Only the handler installed when all fields pass writes to
 * the profile before going to position 8.
 */
package com.dorrira.www.glimpsedating;

import android.content.Context;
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

import java.util.ArrayList;

public class SlideEight extends Fragment {

    private Spinner weight, height;
    private ImageView next;
    private Context context;
    /**
     * Set from the host activity in onAttach; a host that does not implement this interface makes
     * the cast throw ClassCastException.
     */
    private SlideSelect selector;
    private EditText aboutMeET;

    /**
     * Page numbers passed here are SlidePager positions counted from 0, so 6 is SlideSeven and 8
     * is SlideNine.
     */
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
        return inflater.inflate(R.layout.activity_slide_eight, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        SetSpinners();

        ImageView back = (ImageView)getActivity().findViewById(R.id.slideEightBack);
        next = (ImageView)getActivity().findViewById(R.id.slideEightNext);
        aboutMeET = (EditText)getActivity().findViewById(R.id.aboutMeEight);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideSelect(6);
            }
        });

        // Until a spinner or text change reaches MoveOn, this first handler advances without
        // storing anything; MoveOn then replaces it.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideSelect(8);
            }
        });

        weight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MoveOn(CheckFill());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MoveOn(CheckFill());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        aboutMeET.addTextChangedListener(new TextWatcher() {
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
    }

    private void SetSpinners(){
        weight = (Spinner)getActivity().findViewById(R.id.weightSpinnerEight);
        height = (Spinner)getActivity().findViewById(R.id.heightSpinnerEight);

        ArrayList<String> weights = new ArrayList<>();
        ArrayList<String> heights = new ArrayList<>();

        weights.add("Weight");
        // Steps of 5 from 85 stop at 295, since 300 would pass the bound of 299; with the
        // placeholder and "300+" the list holds 45 entries.
        for(int i = 85; i <= 299; i += 5){
            weights.add("" + i);
        }
        weights.add("300+");

        heights.add("Height");
        // Feet 3 to 6 each get inches 0 to 11, giving 48 entries from 3' 0" to 6' 11"; the
        // placeholder and "7'+" bring the list to 50.
        for(int i = 3; i <= 6; i++){
            String feet = i + "' ";
            for(int k = 0; k <= 11; k++){
                heights.add(feet + k +"\"");
            }
        }
        heights.add("7'+");


        ArrayAdapter<String> weightAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, weights);
        ArrayAdapter<String> heightAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, heights);

        weight.setAdapter(weightAdapter);
        height.setAdapter(heightAdapter);
    }

    /**
     * Runs after each field change, so the next arrow's image and listener follow the latest
     * CheckFill result; a blanked arrow gets a listener that ignores taps.
     */
    private void MoveOn(boolean filled){
        if(filled) {
            next.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "300+" is stored as 300
                    Slides.myself.setWeight(Integer.parseInt(weight.getSelectedItem().toString().replace("+", "")));
                    // Height is kept as its display text, for example 5' 9".
                    Slides.myself.setHeight(height.getSelectedItem().toString());
                    Slides.myself.setAboutMe(aboutMeET.getText().toString());
                    // Location is set to fixed values here.
                    Slides.myself.setLocation(61559194L, 47495616L);
                    // Goes to position 8 (SlideNine in SlidePager).
                    selector.slideSelect(8);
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
     * Each check can only clear the flag, so all three must pass: neither spinner on its
     * placeholder, and an about-me length of 20 to 149 characters inclusive, so 19 or 150
     * characters fail.
     */
    private boolean CheckFill(){
        boolean filled = true;
        if(weight.getSelectedItem().toString().equals("Weight")){
            filled = false;
        }
        if(height.getSelectedItem().toString().equals("Height")){
            filled = false;
        }
        if(aboutMeET.getText().toString().length() < 20 || aboutMeET.getText().toString().length() > 149){
            filled = false;
        }
        return filled;
    }
}
