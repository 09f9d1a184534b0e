/*
 * Starts the app and checks the home screen, its tab titles and the loaded match list, then
 * switches to the players screen with the bottom bar.
 */
package com.welsavan.livecricktscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.welsavan.livecricktscore.Activity.MainAct;
import com.welsavan.livecricktscore.Fragment.BPlayerFrag;
import com.welsavan.livecricktscore.Fragment.HFrag;

import org.junit.Test;

public class AppTest extends ServerTest {

    @Test
    public void startShowsHomeWithItsTabsAndPlayersShowsBrowsePlayer() {
        MainAct activity = startApp();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HFrag);
        TabLayout tabs = activity.findViewById(R.id.tlHome);
        // Home has exactly two tabs, in this order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("MATCHES", tabs.getTabAt(0).getText());
        assertEquals("NEWS", tabs.getTabAt(1).getText());
        RecyclerView matches = activity.findViewById(R.id.rvMiniScore);
        // Waits for the match list to load before switching away.
        waitUntil(() -> matches.getAdapter().getItemCount() > 0);

        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.navPlayers);
        // Lets the main looper run the pending fragment transaction before the container is
        // checked.
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BPlayerFrag);
    }
}
