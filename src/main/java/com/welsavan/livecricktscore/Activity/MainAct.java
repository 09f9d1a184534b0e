/*
 * Hosts the two top-level screens in R.id.container and swaps them from the bottom bar. The
 * players item shows a fresh BPlayerFrag, any other item shows a fresh HFrag, and a first start
 * shows HFrag.
 */
package com.welsavan.livecricktscore.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.welsavan.livecricktscore.Fragment.BPlayerFrag;
import com.welsavan.livecricktscore.Fragment.HFrag;
import com.welsavan.livecricktscore.R;

public class MainAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showFragment(item.getItemId() == R.id.navPlayers ? new BPlayerFrag() : new HFrag());
                return true;
            }
        });
        // After recreation the fragment manager restores the shown fragment itself, so adding
        // HFrag again would replace it.
        if (savedInstanceState == null) {
            showFragment(new HFrag());
        }
    }

    private void showFragment(Fragment fragment) {
        // commit() applies the swap on a later main-thread pass, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
