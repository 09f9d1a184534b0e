/*
 * Shows a player's face full screen: an ImageView made in code is the whole content view, and
 * Picasso loads into it the face link that Common builds from the extra playerId.
 */
package com.welsavan.livecricktscore.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welsavan.livecricktscore.R;
import com.welsavan.livecricktscore.Utility.Common;

/**
 * Shows a player's name as the title and the player's face.
 */
public class PlayerProfileAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ImageView ivFace = new ImageView(this);
        setContentView(ivFace);
        // Grey shows while the image loads and stays if the load fails.
        Picasso.get().load(Common.getProfileFace(this, getIntent().getStringExtra("playerId"))).placeholder(R.color.grey_500).error(R.color.grey_500).into(ivFace);
    }
}
