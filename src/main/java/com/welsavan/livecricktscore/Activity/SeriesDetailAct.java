/*
 * Fills the content area with a NewsFrag whose only argument is the seriesId extra, and titles the
 * screen with seriesName.
 */
package com.welsavan.livecricktscore.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welsavan.livecricktscore.Fragment.NewsFrag;

/**
 * Shows the news of one series, given by the extras seriesId and seriesName.
 */
public class SeriesDetailAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("seriesName"));
        // This runs only on a first start; a recreated activity gets its restored fragment back.
        if (savedInstanceState == null) {
            NewsFrag newsFrag = new NewsFrag();
            Bundle arguments = new Bundle();
            // The other extras are not passed on, so NewsFrag sees only seriesId.
            arguments.putString("seriesId", getIntent().getStringExtra("seriesId"));
            newsFrag.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, newsFrag).commit();
        }
    }
}
