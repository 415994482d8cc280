/*
 * Activity whose onCreate only shows the activity_homel layout, with no other setup or state.
 */
package com.example.facelibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HomeL extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homel);
    }
}
