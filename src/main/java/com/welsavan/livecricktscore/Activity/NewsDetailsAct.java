/*
 * Shows one story on the same layout as a news row: headline, how old the story is, intro and
 * cover image, all read from the story decoded from its extra.
 */
package com.welsavan.livecricktscore.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welsavan.livecricktscore.Classes.DConverter;
import com.welsavan.livecricktscore.ModelClasses.Story;
import com.welsavan.livecricktscore.R;

/**
 * Shows one story, passed as Gson JSON in the extra "story".
 */
public class NewsDetailsAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the list row's, so the ids below are those of item_news_list.
        setContentView(R.layout.item_news_list);
        setTitle(getIntent().getStringExtra("title"));
        Story story = new Gson().fromJson(getIntent().getStringExtra("story"), Story.class);
        ((TextView) findViewById(R.id.tvHeadLine)).setText(story.getHline());
        ((TextView) findViewById(R.id.tvDate)).setText(DConverter.getTimeAgo(Long.parseLong(story.getHeader().getDate())));
        ((TextView) findViewById(R.id.tvIntro)).setText(story.getIntro());
        // Prefers ximg and falls back to img; the news test's story with only img loads at its
        // 300-pixel width.
        Story.Image image = story.getXimg() != null ? story.getXimg() : story.getImg();
        Picasso.get().load(image.getIpath()).placeholder(R.color.grey_500).error(R.color.grey_500).into((ImageView) findViewById(R.id.ivCover));
    }
}
