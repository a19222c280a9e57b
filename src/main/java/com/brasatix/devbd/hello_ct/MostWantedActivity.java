/*
 * Shows the entries of the shared AppData.wantedList in a grid, under a toolbar with a logo and an
 * up arrow. HomeActivity fills that list before starting this activity.
 */
package com.brasatix.devbd.hello_ct;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

import com.brasatix.devbd.hello_ct.data.AppData;

public class MostWantedActivity extends AppCompatActivity {


    GridView gv;
    CustomGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_most_wanted);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.mipmap.top);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gv = findViewById(R.id.grid_view);


        // The adapter is given the shared list itself, built by HomeActivity.loadMostWanted just
        // before this screen opens.
        adapter = new CustomGridViewAdapter(this, AppData.wantedList);

        gv.setAdapter(adapter);


    }
}
