/*
 * Shows one text view, built in code, holding the update_required string. It offers no control to
 * move on from this screen.
 */
package com.dorrira.www.glimpsedating;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shown when the stored version differs from this build's: a newer version must be installed.
 */
public class VersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.update_required);
        setContentView(text);
    }
}
