/*
 * Checks the news list on the home tab, in a hosted NewsFrag and on the series screen, plus the
 * story details screen and DConverter. Stories come from JSON that ServerTest serves. A list
 * counts as loaded once its swipe-refresh indicator stops.
 */
package com.welsavan.livecricktscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.welsavan.livecricktscore.Activity.MainAct;
import com.welsavan.livecricktscore.Activity.NewsDetailsAct;
import com.welsavan.livecricktscore.Activity.SeriesDetailAct;
import com.welsavan.livecricktscore.Classes.DConverter;
import com.welsavan.livecricktscore.Fragment.NewsFrag;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends ServerTest {

    /**
     * Waits for the refresh indicator to stop, which follows success and failure alike, before
     * handing back the list.
     */
    private static RecyclerView loaded(View screen) {
        SwipeRefreshLayout swNews = screen.findViewById(R.id.swNews);
        waitUntil(() -> !swNews.isRefreshing());
        return screen.findViewById(R.id.rvNews);
    }

    /**
     * Arguments are set before hosting so the fragment has them at its first load; null arguments
     * give the full feed that the count checks use.
     */
    private static View loadNews(Bundle arguments) {
        NewsFrag newsFrag = new NewsFrag();
        newsFrag.setArguments(arguments);
        View view = host(newsFrag);
        loaded(view);
        return view;
    }

    private static int coverWidth(View row) {
        ImageView cover = row.findViewById(R.id.ivCover);
        // The wait skips any drawable that is not a bitmap, such as a colour placeholder.
        waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void newsTabListsEveryStoryWithAnAdAfterEveryFifth() throws Exception {
        MainAct activity = startApp();
        // The news list lives in the home pager, so it is found through vpHome even though the
        // matches tab is current.
        RecyclerView list = loaded(activity.findViewById(R.id.vpHome));
        // Fourteen stories give ad rows at indices 5, 10 and 15, each one before a further story.
        assertEquals("xxxxxaxxxxaxxxxax", rows(list));
        View row = bind(list, 0);
        assertEquals("CSK edge MI in a last-over thriller", text(row, R.id.tvHeadLine));
        assertEquals("Kedar Jadhav returned with a hamstring strain to finish the chase.", text(row, R.id.tvIntro));
        // The served dates are more than two days old, so only a days phrase is expected.
        assertTrue(text(row, R.id.tvDate).matches("\\d+ days ago"));
        // The first story has only img (300x200); the second has ximg, asked for at twice its size.
        assertEquals(300, coverWidth(row));
        assertEquals(600, coverWidth(bind(list, 1)));

        serve("stories.json", first(2, "stories.json"));
        // Pulling reloads with two stories; fewer than six means no ad row, so the adapter holds
        // exactly two items.
        pull(activity.findViewById(R.id.swNews));
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvNews)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void storyOpensItsDetails() {
        // The app starts, then the News page is opened so that its row 0 is laid out and can be
        // tapped.
        MainAct activity = startApp();
        ((ViewPager) activity.findViewById(R.id.vpHome)).setCurrentItem(1);
        RecyclerView list = loaded(activity.findViewById(R.id.vpHome));
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        Intent intent = clickAndGetStarted(activity, list.findViewHolderForAdapterPosition(0).itemView);
        // The started intent carries the headline as title, along with the story for the details
        // screen.
        NewsDetailsAct details = Robolectric.buildActivity(NewsDetailsAct.class, intent).setup().get();
        // NewsDetailsAct sets its layout as the content view, so its views sit under
        // android.R.id.content.
        View story = details.findViewById(android.R.id.content);
        assertEquals("CSK edge MI in a last-over thriller", details.getTitle().toString());
        assertEquals("CSK edge MI in a last-over thriller", text(story, R.id.tvHeadLine));
        assertEquals("Kedar Jadhav returned with a hamstring strain to finish the chase.", text(story, R.id.tvIntro));
        assertTrue(text(story, R.id.tvDate).endsWith(" days ago"));
        // It is the same story, so it has the same img-only cover width as in the list.
        assertEquals(300, coverWidth(story));

        // A reload within that second still opens the story tapped; leaving for Players opens none.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("CSK edge MI in a last-over thriller", clickAndReload(activity, row, list, activity.findViewById(R.id.swNews)).getStringExtra("title"));
        // The reload rebuilt the rows, so the test waits for row 0's holder again.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertNull(clickAndLeave(activity, list.findViewHolderForAdapterPosition(0).itemView, R.id.navPlayers));
    }

    @Test
    public void viewOpensTheAnnouncedSeriesWithOnlyItsStories() {
        MainAct activity = startApp();
        // btnView sits on the home screen and starts the series screen for the series it
        // announces.
        Intent intent = clickAndGetStarted(activity, activity.findViewById(R.id.btnView));
        assertEquals(SeriesDetailAct.class.getName(), intent.getComponent().getClassName());
        SeriesDetailAct series = Robolectric.buildActivity(SeriesDetailAct.class, intent).setup().get();
        assertEquals("Indian Premier League, 2018", series.getTitle().toString());
        // SeriesDetailAct puts its NewsFrag straight into android.R.id.content.
        RecyclerView list = loaded(series.findViewById(android.R.id.content));
        // Six stories of that series: the ad sits at index 5 and the sixth story at index 6.
        assertEquals("xxxxxax", rows(list));
        assertEquals("Dhoni: 'Chennai feels like home again'", text(bind(list, 6), R.id.tvHeadLine));
    }

    @Test
    public void aTeamIdListsOnlyThatTeamsStoriesBeforeASeriesId() {
        Bundle arguments = new Bundle();
        arguments.putString("teamId", "62");
        arguments.putString("seriesId", "2650");
        RecyclerView list = loadNews(arguments).findViewById(R.id.rvNews);
        // Both ids are given, yet only team 62's two stories appear, so teamId wins over seriesId.
        assertEquals("xx", rows(list));
        assertEquals("CSK edge MI in a last-over thriller", text(bind(list, 0), R.id.tvHeadLine));
        assertEquals("Mumbai look to bounce back against RCB", text(bind(list, 1), R.id.tvHeadLine));
    }

    @Test
    public void everyStoryIsPlacedWithAdsAtEveryFifthRow() throws Exception {
        // Five stories end without an ad, and six add one at index 5. Ten add ads at 5 and 10,
        // with no ad after the last story.
        String[] expected = {"xxxxx", "xxxxxax", "xxxxxaxxxxax"};
        int[] counts = {5, 6, 10};
        for (int i = 0; i < counts.length; i++) {
            serve("stories.json", first(counts[i], "stories.json"));
            assertEquals(expected[i], rows(loadNews(null).findViewById(R.id.rvNews)));
        }
    }

    @Test
    public void emptyAndFailedLoadsSayWhy() throws Exception {
        // An empty array is a successful load that has no stories.
        serve("stories.json", new JsonArray());
        assertEquals("No news found!", text(loadNews(null), R.id.tvMessage));
        serve(null, null);
        // This text differs from the matches screen's error text by the dot after "wrong!".
        assertEquals("Something went wrong!. \nPlease try after some time", text(loadNews(null), R.id.tvMessage));
        server.stop();
        assertEquals("No internet connection", text(loadNews(null), R.id.tvMessage));
    }

    @Test
    public void timeAgoNamesTheRangeItFallsIn() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000;
        // Each offset sits well inside its range, so the time that passes between reading now and
        // calling cannot push a case over a boundary.
        assertEquals("just now", DConverter.getTimeAgo(now - 30 * 1000));
        assertEquals("a minute ago", DConverter.getTimeAgo(now - 90 * 1000));
        // 5 min 1 s truncates to 5 minutes.
        assertEquals("5 minutes ago", DConverter.getTimeAgo(now - 5 * minute - 1000));
        assertEquals("an hour ago", DConverter.getTimeAgo(now - 90 * minute));
        assertEquals("5 hours ago", DConverter.getTimeAgo(now - 5 * 60 * minute - 1000));
        // 30 hours lies between one day and two days.
        assertEquals("yesterday", DConverter.getTimeAgo(now - 30 * 60 * minute));
        assertEquals("3 days ago", DConverter.getTimeAgo(now - 3 * 24 * 60 * minute - 1000));
    }
}
