/*
 * Sets the title and subtitle from the extras title and subTitle, then fills the content area with
 * a HighLightFrag.
 */
package com.welsavan.livecricktscore.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welsavan.livecricktscore.Fragment.HighLightFrag;

/**
 * Shows the highlights of one match; the card's extras become the fragment's arguments.
 */
public class MatchDetailAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("subTitle"));
        // This runs only on a first start; after recreation the restored fragment keeps its place
        // and its arguments.
        if (savedInstanceState == null) {
            HighLightFrag highLightFrag = new HighLightFrag();
            // Every extra passes on, including team1, team2 and dataPath as the tests send them.
            highLightFrag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, highLightFrag).commit();
        }
    }
}
