/*
 * Drives the app's Players screen under Robolectric against the data server that ServerTest
 * starts, and checks what it shows. Each test starts a fresh MainAct, picks Players in the bottom
 * navigation, and waits for the popular-player list to fill from the server's answer before it
 * reads rows, images or the intro panel. Rows are checked through rows and bind, which build each
 * row with the list's own adapter, so the checks hold for rows that are not laid out. Tests that
 * need other data call serve before openPlayers, so the new answer is the one the screen loads.
 */
package com.welsavan.livecricktscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.welsavan.livecricktscore.Activity.MainAct;
import com.welsavan.livecricktscore.Activity.PlayerProfileAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayersTest extends ServerTest {

    /** Starts the app and opens Players in the bottom navigation. */
    private static MainAct openPlayers() {
        MainAct activity = startApp();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navPlayers);
        // Gives the main looper 100 ms so the navigation's switch of screen has run before the
        // caller looks up its views.
        idle(100);
        return activity;
    }

    private static RecyclerView loadedList(MainAct activity) {
        RecyclerView list = activity.findViewById(R.id.rvPopularPlayers);
        // The list fills only once the server's answer is posted back to the main thread, so this
        // keeps idling until the adapter has rows; waitUntil fails the test after its 200 rounds.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void browsePlayerListsEveryPopularPlayerWithAnAdAfterEveryFourth() {
        MainAct activity = openPlayers();
        assertEquals("Browse Player", activity.getSupportActionBar().getTitle());
        RecyclerView list = loadedList(activity);
        // Eleven players with an ad at each index that is a nonzero multiple of four: players 0–3,
        // ad 4, players 5–7, ad 8, players 9–11, ad 12, player 13, fourteen rows in all.
        assertEquals("xxxxaxxxaxxxax", rows(list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llIntro).getVisibility());
        View row = bind(list, 0);
        assertEquals("Virat Kohli", text(row, R.id.tvPlayer));
        assertEquals("India", text(row, R.id.tvTeam));
        // The last row is not on screen yet, so its face is still loading: grey until it comes.
        View last = bind(list, 13);
        assertEquals("Trent Boult", text(last, R.id.tvPlayer));
        ImageView face = last.findViewById(R.id.ivPlayer);
        // The placeholder is a ColorDrawable in grey_500; if a bitmap were already there, the cast
        // would fail the test.
        assertEquals(list.getResources().getColor(R.color.grey_500), ((ColorDrawable) face.getDrawable()).getColor());
        // Both the face and the team flag must arrive as bitmaps before the test ends.
        waitUntil(() -> face.getDrawable() instanceof BitmapDrawable
                && ((ImageView) last.findViewById(R.id.ivTeam)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void playerOpensTheProfileWithNameAndFace() {
        MainAct activity = openPlayers();
        RecyclerView list = loadedList(activity);
        // A click needs a holder the list has laid out, unlike bind, so this waits until position
        // 0 is attached.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        Intent intent = clickAndGetStarted(activity, list.findViewHolderForAdapterPosition(0).itemView);
        // The player's id reaches the profile only as the string extra playerId.
        assertEquals("1413", intent.getStringExtra("playerId"));
        PlayerProfileAct profile = Robolectric.buildActivity(PlayerProfileAct.class, intent).setup().get();
        assertEquals("Virat Kohli", profile.getTitle().toString());
        ImageView face = (ImageView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> face.getDrawable() instanceof BitmapDrawable);
        // The data server draws every faces/ picture at 64×64 and every flags/ picture at 48×32,
        // so a width of 64 shows the face was loaded rather than a flag.
        assertEquals(64, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());

        // Leaving for Home within that second opens no profile.
        assertNull(clickAndLeave(activity, list.findViewHolderForAdapterPosition(0).itemView, R.id.navHome));
    }

    @Test
    public void everyPlayerIsPlacedWithAdsAtEveryFourthRow() throws Exception {
        String[] expected = {"xxxx", "xxxxax", "xxxxaxxxax"};
        int[] counts = {4, 5, 8};
        for (int i = 0; i < counts.length; i++) {
            // For a count of 5, the folder holds players 0–4 and the list shows four players, an
            // ad and one player, "xxxxax"; with 4 no ad appears, since no player follows index 4.
            serve("players.json", first(counts[i], "players.json"));
            assertEquals(expected[i], rows(loadedList(openPlayers())));
        }
    }

    @Test
    public void introHidesOnAnEmptyListAndOnAnError() throws Exception {
        // An empty array makes the server answer {"popular":[]}, so the list loads with no rows.
        serve("players.json", new JsonArray());
        MainAct empty = openPlayers();
        waitUntil(() -> empty.findViewById(R.id.llIntro).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rvPopularPlayers)).getAdapter().getItemCount());
        // The proxy properties still name the stopped server's port, so the next load fails to
        // connect and the app takes its error path.
        server.stop();
        MainAct failed = openPlayers();
        waitUntil(() -> failed.findViewById(R.id.llIntro).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.rvPopularPlayers)).getAdapter().getItemCount());
    }
}
