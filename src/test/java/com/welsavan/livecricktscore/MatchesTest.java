/*
 * Checks the match list, its cards and the highlights screen against JSON that ServerTest serves,
 * covering row layout, status colours, score rows, error messages and navigation. Each check first
 * waits for the progress bar to hide or the adapter to fill, because loading runs off the main
 * thread. In the expected row strings, x marks a data row and a marks the inserted row that the
 * test names call an ad.
 */
package com.welsavan.livecricktscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welsavan.livecricktscore.Activity.MainAct;
import com.welsavan.livecricktscore.Activity.MatchDetailAct;
import com.welsavan.livecricktscore.Activity.SeriesDetailAct;
import com.welsavan.livecricktscore.Fragment.MScoreFrag;
import com.welsavan.livecricktscore.Utility.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MatchesTest extends ServerTest {

    /**
     * Hosts a fresh MScoreFrag on its own and returns its view once the progress bar is gone,
     * which ends both successful and failed loads.
     */
    private static View loadMatches() {
        View view = host(new MScoreFrag());
        waitUntil(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return view;
    }

    @Test
    public void matchesTabListsEveryMatchWithAnAdAfterEveryThird() {
        MainAct activity = startApp();
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rvMiniScore);
        // Eight matches give ad rows at indices 3, 6 and 9, each only between two matches, so the
        // list ends with a match.
        assertEquals("xxxaxxaxxax", rows(list));
        View card = bind(list, 0);
        assertEquals("Indian Premier League, 2018", text(card, R.id.tvSeries));
        assertEquals("1st Match", text(card, R.id.tvMatchDesc));
        // The leading space is part of the expected status text.
        assertEquals(" CSK won by 1 wkt", text(card, R.id.tvStatus));
        assertEquals("CSK", text(card, R.id.tvTeam1Name));
        assertEquals("169/9 (19.5)", text(card, R.id.tvTeam1Run));
        assertEquals("165/4 (20.0)", text(card, R.id.tvTeam2Run));
        // Flags load asynchronously, so the check waits instead of asserting at once.
        waitUntil(() -> ((ImageView) card.findViewById(R.id.ivTeam1Flag)).getDrawable() != null
                && ((ImageView) card.findViewById(R.id.ivTeam2Flag)).getDrawable() != null);
    }

    @Test
    public void matchCardOpensItsHighlightsByInningsAndCategory() {
        MainAct activity = startApp();
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rvMiniScore);
        // Taps the first match's card; the intent it started is then built into a MatchDetailAct
        // by hand.
        Intent intent = clickAndGetStarted(activity, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view));
        assertEquals(MatchDetailAct.class.getName(), intent.getComponent().getClassName());
        MatchDetailAct detail = Robolectric.buildActivity(MatchDetailAct.class, intent).setup().get();
        // The card gives the title "CSK vs MI" and its match description, "1st Match", as the
        // subtitle.
        assertEquals("CSK vs MI", detail.getTitle().toString());
        assertEquals("1st Match", detail.getSupportActionBar().getSubtitle());
        TableLayout table = detail.findViewById(R.id.tabInfo);
        // The first innings and first category are shown by default: two rows, the first with its
        // header and the second with its header hidden.
        waitUntil(() -> table.getChildCount() == 2);
        assertEquals("0.4", text(table.getChildAt(0), R.id.tvOver));
        assertEquals("OUT!", text(table.getChildAt(0), R.id.tvHeader));
        assertEquals(View.GONE, table.getChildAt(1).findViewById(R.id.tvHeader).getVisibility());
        assertEquals("Pandya lbw b Tahir", text(table.getChildAt(1), R.id.tvdesc));

        ((Spinner) detail.findViewById(R.id.spinner2)).setSelection(1);
        // After the second category is chosen, the same innings shows one row.
        waitUntil(() -> table.getChildCount() == 1);
        assertEquals("Lewis drives through covers", text(table.getChildAt(0), R.id.tvdesc));
        ((Spinner) detail.findViewById(R.id.spinner1)).setSelection(1);
        waitUntil(() -> table.getChildCount() == 2);
        assertEquals("Rayudu cuts hard", text(table.getChildAt(0), R.id.tvdesc));
    }

    @Test
    public void highlightsLoadAgainAfterLeavingMidLoadAndOnceAfterTheViewIsMadeAgain() {
        // Background AsyncTask work queues here and runs only when runAll is called, so the test
        // decides when a load finishes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent().putExtra("team1", "CSK").putExtra("team2", "MI").putExtra("dataPath", "20301/");
        ActivityController<MatchDetailAct> controller = Robolectric.buildActivity(MatchDetailAct.class, intent).setup();
        // Pausing and resuming while the first load is still queued is the mid-load departure; the
        // table must still fill once the queue runs.
        controller.pause().resume();
        background.runAll();
        MatchDetailAct detail = controller.get();
        waitUntil(() -> ((TableLayout) detail.findViewById(R.id.tabInfo)).getChildCount() == 2);

        FragmentManager manager = detail.getSupportFragmentManager();
        Fragment highlights = manager.findFragmentById(android.R.id.content);
        // Detaching and reattaching destroys and rebuilds the fragment's view while the fragment
        // itself lives on.
        manager.beginTransaction().detach(highlights).commitNow();
        manager.beginTransaction().attach(highlights).commitNow();
        background.runAll();
        waitUntil(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ((Spinner) detail.findViewById(R.id.spinner2)).setSelection(1);
        idle(50);
        // Exactly one row for the second category, the same count the highlights test sees, so the
        // rebuilt view holds the rows of a single load.
        assertEquals(1, ((TableLayout) detail.findViewById(R.id.tabInfo)).getChildCount());
    }

    @Test
    public void scheduleLinkOpensTheSeriesNews() {
        MainAct activity = startApp();
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rvMiniScore);
        list.scrollToPosition(5);
        // Row 5 is a match, because indices 3 and 6 are ads; it must be scrolled into view before
        // it has a view holder.
        waitUntil(() -> list.findViewHolderForAdapterPosition(5) != null);
        Intent intent = clickAndGetStarted(activity, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.llSchedule));
        // Row 5, the fifth match, sends its series id as the seriesId extra.
        assertEquals("2650", intent.getStringExtra("seriesId"));
        SeriesDetailAct series = Robolectric.buildActivity(SeriesDetailAct.class, intent).setup().get();
        assertEquals("England tour of Australia, 2018", series.getTitle().toString());
        RecyclerView news = series.findViewById(R.id.rvNews);
        waitUntil(() -> news.getAdapter().getItemCount() > 0);
        // With only four stories, fewer than five, no ad row appears.
        assertEquals("xxxx", rows(news));
        assertEquals("Roy 180 powers England to 1-0 lead", text(bind(news, 0), R.id.tvHeadLine));

        // A reload within that second still opens the series tapped; leaving for Players opens none.
        View link = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.llSchedule);
        assertEquals("2650", clickAndReload(activity, link, list, activity.findViewById(R.id.swipeRefreshLayout)).getStringExtra("seriesId"));
        list.scrollToPosition(5);
        waitUntil(() -> list.findViewHolderForAdapterPosition(5) != null);
        // Switching to Players right after the tap means no activity is started, so the result is
        // null.
        assertNull(clickAndLeave(activity, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.llSchedule), R.id.navPlayers));
    }

    @Test
    public void everyMatchIsPlacedWithAdsAtEveryThirdRow() throws Exception {
        // Counts and patterns pair up. 0 matches give an empty list, and 3 give no ad because no
        // match follows. 4 give one ad at index 3, and 9 give ads at 3, 6 and 9 and end with two
        // matches.
        String[] expected = {"", "xxx", "xxxax", "xxxaxxaxxaxx"};
        int[] counts = {0, 3, 4, 9};
        for (int i = 0; i < counts.length; i++) {
            // Each round serves only the first counts[i] matches of the same file and loads a new
            // fragment.
            serve("matches.json", first(counts[i], "matches.json"));
            assertEquals(expected[i], rows(loadMatches().findViewById(R.id.rvMiniScore)));
        }
    }

    @Test
    public void statusColourAndScoreRowsFollowTheMatch() {
        RecyclerView list = loadMatches().findViewById(R.id.rvMiniScore);
        // Rows 0 complete, 1 in progress, 2 preview, 7 abandoned, 8 innings break.
        int[] rows = {0, 1, 2, 7, 8};
        // In-progress and innings-break rows share red, while the other three states each have
        // their own colour.
        int[] colours = {R.color.blue_500, R.color.red_500, R.color.brown_500, R.color.black, R.color.red_500};
        for (int i = 0; i < rows.length; i++) {
            TextView status = bind(list, rows[i]).findViewById(R.id.tvStatus);
            assertEquals(list.getResources().getColor(colours[i]), status.getCurrentTextColor());
        }
        View team2Batting = bind(list, 1);
        // With team 2 batting, team 1's finished score still comes first and team 2's live score
        // second.
        assertEquals("176/7 (20.0)", text(team2Batting, R.id.tvTeam1Run));
        assertEquals("120/3 (14.2)", text(team2Batting, R.id.tvTeam2Run));
        View noBowlingScore = bind(list, 4);
        assertEquals(View.VISIBLE, noBowlingScore.findViewById(R.id.tvTeam1Run).getVisibility());
        assertEquals(View.GONE, noBowlingScore.findViewById(R.id.tvTeam2Run).getVisibility());
        View noMiniscore = bind(list, 2);
        assertEquals("Sunrisers Hyderabad", text(noMiniscore, R.id.tvTeam1Name));
        // With no mini score at all, both score rows hide while the full team name still shows.
        assertEquals(View.GONE, noMiniscore.findViewById(R.id.llTeam1Runs).getVisibility());
        assertEquals(View.GONE, noMiniscore.findViewById(R.id.llTeam2Runs).getVisibility());
    }

    @Test
    public void failedLoadsShowAMessageFirstAndAToastLater() throws Exception {
        // A stopped server yields the no-connection message, while the serve(null, null) setup
        // yields the general error.
        server.stop();
        assertEquals("No internet connection", text(loadMatches(), R.id.tvMessage));
        serve(null, null);
        assertEquals("Something went wrong! \nPlease try after some time", text(loadMatches(), R.id.tvMessage));

        serve("matches.json", first(2, "matches.json"));
        // Once a list has loaded, later failures leave it in place and show a toast instead of the
        // message.
        View view = loadMatches();
        server.stop();
        // Advances past one auto-refresh period of 30000 ms, so the timed reload runs against the
        // stopped server.
        idle(Constant.REFRESH_MAIN_RATE);
        waitUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        serve("matches.json", first(4, "matches.json"));
        pull(view.findViewById(R.id.swipeRefreshLayout));
        // Four matches plus the ad at index 3 make five items, which shows that the pull reloaded
        // the list.
        waitUntil(() -> ((RecyclerView) view.findViewById(R.id.rvMiniScore)).getAdapter().getItemCount() == 5);
    }

    @Test
    public void inningsLabelsFollowTheTeamsAndAMatchWithoutHighlightsSaysSo() {
        // This dataPath's highlight data has four innings.
        Intent intent = new Intent().putExtra("team1", "NZ").putExtra("team2", "ENG").putExtra("dataPath", "19520/");
        MatchDetailAct test = Robolectric.buildActivity(MatchDetailAct.class, intent).setup().get();
        Spinner innings = test.findViewById(R.id.spinner1);
        waitUntil(() -> innings.getAdapter() != null);
        // The first two innings are labelled with the team names, and the next two with the names
        // followed by " 2nd inn".
        String[] labels = {"NZ", "ENG", "NZ 2nd inn", "ENG 2nd inn"};
        assertEquals(labels.length, innings.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], innings.getAdapter().getItem(i));
        }
        for (Spinner spinner : new Spinner[] {innings, test.findViewById(R.id.spinner2)}) {
            // Both the closed view and the drop-down view of each spinner draw white text.
            assertEquals(Color.WHITE, ((TextView) spinner.getAdapter().getView(0, null, spinner)).getCurrentTextColor());
            assertEquals(Color.WHITE, ((TextView) spinner.getAdapter().getDropDownView(0, null, spinner)).getCurrentTextColor());
        }

        // Reusing the intent replaces only dataPath; this match has no highlights.
        intent.putExtra("dataPath", "20302/");
        MatchDetailAct none = Robolectric.buildActivity(MatchDetailAct.class, intent).setup().get();
        waitUntil(() -> none.findViewById(R.id.loutNoData).getVisibility() == View.VISIBLE);
        assertEquals("No highlights available", text(none.findViewById(R.id.loutNoData), R.id.tvNoData));
    }
}
