/*
 * Hosts the home screen as two tabs, matches and news, each a child fragment in a ViewPager whose
 * pages drive a TabLayout. A button opens the series detail screen for one fixed series id and
 * name. `onViewCreated` finds the views and builds the pager before attaching the button listener,
 * because the listener needs `btnView` to be set.
 */
package com.welsavan.livecricktscore.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavan.livecricktscore.Activity.SeriesDetailAct;
import com.welsavan.livecricktscore.R;

import java.util.ArrayList;
import java.util.List;

public class HFrag extends Fragment {
    ViewPager vpHome;
    TabLayout tlHome;
    LinearLayout llAnnouncement;
    TextView tvInfo;
    Button btnView;

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new MScoreFrag(), "MATCHES");
        adapter.addFragment(new NewsFrag(), "NEWS");
        viewPager.setAdapter(adapter);
        // With the limit equal to the page count (two here), every page stays alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow `initViews`; `btnView` is null until then.
        setListener();
    }

    private void setListener() {
        btnView.setOnClickListener(new ViewAllClickListener());
    }

    private void initViews(View view) {
        vpHome = view.findViewById(R.id.vpHome);
        tlHome = view.findViewById(R.id.tlHome);
        llAnnouncement = view.findViewById(R.id.llAnnouncement);
        tvInfo = view.findViewById(R.id.tvInfo);
        btnView = view.findViewById(R.id.btnView);
        setupViewPager(vpHome);
        // Linked after the adapter is set, so the tabs take their labels from `getPageTitle`.
        tlHome.setupWithViewPager(vpHome);
    }

    class ViewAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The series id and name are fixed strings, so this button always opens the same
            // series.
            startActivity(new Intent(getActivity(), SeriesDetailAct.class).putExtra("seriesId", "2676").putExtra("seriesName", "Indian Premier League, 2018"));
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept parallel to `mFragmentTitleList`: `addFragment` appends to both, so index i gives a
         * page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both calls in `setupViewPager` happen before `setAdapter`. Adding pages later without
         * `notifyDataSetChanged` would leave the pager out of step with these lists.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws if asked for a position with no title; the two lists grow together, so every
            // page has one.
            return mFragmentTitleList.get(position);
        }
    }
}
