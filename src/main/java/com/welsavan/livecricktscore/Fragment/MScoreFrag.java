/*
 * Shows a swipe-refreshable list of match summaries fetched from a home feed URL, and reloads it
 * on a fixed timer while the view exists. onCreateView builds the views, fetches once, and starts
 * a Handler loop that calls currentMatch every Constant.REFRESH_MAIN_RATE; a swipe also calls it.
 * Each successful response refills matchesLists, then a copy with null entries every third row
 * goes to a new MiniScoreCardAdapter, which turns nulls into native ad rows and other entries into
 * score cards. Tapping a card or its schedule strip opens the match or series screen with fields
 * from the tapped row. On error, a toast appears once content has loaded; before that, a message
 * is shown in place of the list.
 */
package com.welsavan.livecricktscore.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.facebook.ads.NativeAdLayout;
import com.welsavan.livecricktscore.Activity.MatchDetailAct;
import com.welsavan.livecricktscore.Activity.SeriesDetailAct;
import com.welsavan.livecricktscore.ModelClasses.Match;
import com.welsavan.livecricktscore.MyApplication;
import com.welsavan.livecricktscore.R;
import com.welsavan.livecricktscore.Utility.Common;
import com.welsavan.livecricktscore.Utility.Constant;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MScoreFrag extends Fragment {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the code
     * only relies on the two being different.
     */
    private static final int INT_LIST_ITEM = 124;
    private static final int INT_ADS = 1657;

    private View view;
    private TextView tvMessage;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Starts over matchesLists in initViews, then is replaced after each successful load by an
     * adapter over the ad-interleaved copy, so binding and clicks read that copy.
     */
    private MiniScoreCardAdapter miniScoreCardAdapter;
    /**
     * Holds only the matches from the latest successful response, with no ad slots; onResponse
     * clears and refills it.
     */
    private ArrayList<Match> matchesLists = new ArrayList<>();
    /**
     * Set true on the first successful response and never reset here; it decides whether later
     * errors appear as a toast or as the full-screen message.
     */
    boolean contentLoaded = false;
    private Dialog progressDialog;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Main-thread handler created in onCreateView, on which the repeating reload is posted and
     * from which onDestroyView removes it.
     */
    private Handler handler;
    private Runnable runnable;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_miniscorecard, container, false);
        activity = getActivity();
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvLoading = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        tvLoading.setText("Ad loading..");
        // The views and the first adapter must exist before currentMatch runs, because it reads
        // swipeRefreshLayout and progressBar.
        initViews();
        currentMatch();
        // The runnable is built after the handler exists and is first posted one REFRESH_MAIN_RATE
        // later, because the immediate fetch above already covers the start.
        handler = new Handler();
        autoRefreshMatch();
        handler.postDelayed(runnable, Constant.REFRESH_MAIN_RATE);
        // A swipe puts the layout into its refreshing state before this runs, so currentMatch
        // hides the progress bar and only the swipe spinner shows.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentMatch();
            }
        });
        return view;
    }

    /**
     * Finds the views and attaches an adapter over matchesLists with a linear layout, so an empty
     * list is in place before the first response arrives.
     */
    private void initViews() {
        tvMessage = view.findViewById(R.id.tvMessage);
        recyclerView = view.findViewById(R.id.rvMiniScore);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        miniScoreCardAdapter = new MiniScoreCardAdapter(matchesLists);
        recyclerView.setAdapter(miniScoreCardAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * The runnable reposts itself after every run, so reloads repeat until onDestroyView removes it.
     */
    private void autoRefreshMatch() {
        runnable = new Runnable() {
            public void run() {
                // Setting refreshing before the call makes currentMatch hide the central progress
                // bar, so timed reloads show only the pull spinner over the current list.
                swipeRefreshLayout.setRefreshing(true);
                currentMatch();
                handler.postDelayed(runnable, Constant.REFRESH_MAIN_RATE);
            }
        };
    }

    private void currentMatch() {
        // Chooses one loading indicator: the spinner when a refresh is already showing, otherwise
        // the central progress bar, as on the first load.
        if (swipeRefreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The Authentication header is the current epoch time in milliseconds with its last four
        // digits cut off, so it changes every ten seconds; a 13-digit count such as 1000000012345
        // becomes the string 100000001.
        AndroidNetworking.get(Common.getHomeLink(getContext()))
                .addHeaders("Authentication", String.valueOf(System.currentTimeMillis()).substring(0, String.valueOf(System.currentTimeMillis()).length() - 4))
                .build()
                .getAsObjectList(Match.class, new ParsedRequestListener<List<Match>>() {
                    @Override
                    public void onResponse(List<Match> matches) {
                        // Clear then addAll keeps the same list object that the first adapter
                        // holds, so notifyDataSetChanged below redraws that adapter before it is
                        // swapped out.
                        matchesLists.clear();
                        contentLoaded = true;
                        matchesLists.addAll(matches);
                        miniScoreCardAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        // Ends the spinner for both swipe and timed reloads; the first load shows
                        // no spinner, so the check skips it.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Builds the displayed list with a null ad slot at every index divisible
                        // by 3 except 0, until every match is placed. For 5 matches: match,
                        // match, match, ad, match, match. For 8 matches it gives 11 rows with ads
                        // at 3, 6 and 9. An empty response gives an empty list.
                        List<Match> mDataList = new ArrayList<>();
                        // j indexes matchesLists and advances only when a match is placed, while i
                        // is the display row; the loop stops right after the last match is placed,
                        // so the list never ends with an ad.
                        int j = 0;
                        for (int i = 0; j < matchesLists.size(); i++) { //3 is the number of steps to show add after.
                            // Row 0 is handled separately because 0 % 3 is 0, so the test below
                            // would otherwise make it an ad.
                            if (i == 0) {
                                mDataList.add(matchesLists.get(j));
                                j++;
                                continue;
                            }
                            if (i % 3 == 0) {
                                //Insert a 'null' item to mark the entry as an ad
                                mDataList.add(null);
                            } else {
                                mDataList.add(matchesLists.get(j));
                                j++;
                            }
                        }
                        // A new adapter is set instead of notifying the old one because the
                        // display list is a fresh object on each load; matchesLists itself keeps
                        // no ad slots.
                        miniScoreCardAdapter = new MiniScoreCardAdapter(mDataList);
                        recyclerView.setAdapter(miniScoreCardAdapter);

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Both loading indicators stop before a message is chosen, and the list
                        // keeps whatever the last successful load put there.
                        anError.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // HTTP error responses carry no cause
                        Throwable rootCause = anError.getCause() != null ? anError.getCause().getCause() : null;
                        // ConnectException, SocketTimeoutException and UnknownHostException all
                        // extend IOException, so the first test alone decides this branch: any I/O
                        // failure two levels down the cause chain counts as no connection, and a
                        // null root cause gets the generic message.
                        if (rootCause instanceof IOException ||
                            rootCause instanceof ConnectException ||
                            rootCause instanceof SocketTimeoutException ||
                            rootCause instanceof UnknownHostException) {
                            // Once a list has been shown, the error is only a toast and the list
                            // stays in place; before that, tvMessage is shown in place of the
                            // empty list.
                            if (contentLoaded) {
                                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                            } else {
                                tvMessage.setVisibility(View.VISIBLE);
                                tvMessage.setText("No internet connection");
                            }
                        } else {
                            if (contentLoaded) {
                                Toast.makeText(activity, "Something went wrong! \nPlease try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                tvMessage.setVisibility(View.VISIBLE);
                                tvMessage.setText("Something went wrong! \nPlease try after some time");
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-reposting refresh, which onCreateView starts again with a new view; without
        // it the runnable would keep firing after the view is destroyed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Binds the list it was constructed with, where a null entry is an ad row and any other entry
     * is a match card; it keeps that list reference rather than copying it.
     */
    class MiniScoreCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Match> list;

        MiniScoreCardAdapter(List<Match> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v;
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Ad rows are inflated without a parent and start loading their native ad here, at
            // creation, because onBindViewHolder does nothing for them, so rebinding a recycled ad
            // holder does not load a new ad.
            switch (viewType) {
                case INT_LIST_ITEM: {
                    v = layoutInflater.inflate(R.layout.item_miniscard, viewGroup, false);
                    return new MyViewHolder(v);
                }
                case INT_ADS: {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.banner_ads, null);
                    AdsViewHolder adsViewHolder = new AdsViewHolder(v);
                    MyApplication.getInstance().loadNativeBannerFacebookAd(adsViewHolder.nativeAdLayout);
                    return adsViewHolder;
                }
            }
            return null;
        }


        @Override
        public int getItemViewType(int position) {
            // A null entry, as placed by the interleaving loop in onResponse, marks an ad row.
            Match match = list.get(position);
            if (match == null) {
                return INT_ADS;
            }
            return INT_LIST_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // Only card holders are bound here; ad holders were filled when they were created.
            if (viewHolder instanceof MyViewHolder) {

                MyViewHolder myViewHolder = (MyViewHolder) viewHolder;

                Match match = list.get(i);
                // Each flag is loaded through Picasso from the URL that Common.getTeamFlag builds
                // from the team id.
                Picasso.get().load(Common.getTeamFlag(getContext(), match.getTeam1().getId())).into(myViewHolder.ivTeam1Flag);
                Picasso.get().load(Common.getTeamFlag(getContext(), match.getTeam2().getId())).into(myViewHolder.ivTeam2Flag);
                myViewHolder.tvSeries.setText(match.getSrs());
                myViewHolder.tvDesc.setText(match.getHeader().getMnum());
                myViewHolder.tvStatus.setText(String.format("%s %s", match.getHeader().getAddnStatus(), match.getHeader().getStatus()));

                // Both run rows are made visible first because the branch without a mini score
                // hides them, and holders are recycled, so a card reused from such a match would
                // otherwise stay without runs.
                myViewHolder.llTeam1Runs.setVisibility(View.VISIBLE);
                myViewHolder.llTeam2Runs.setVisibility(View.VISIBLE);

                // Status colour depends on the match state, compared ignoring case: preview is
                // brown, complete is blue, abandon is black, and any other state is red.
                if (match.getHeader().getMchState().equalsIgnoreCase(Constant.PREVIEW)) {
                    myViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.brown_500));
                } else if (match.getHeader().getMchState().equalsIgnoreCase(Constant.COMPLETE)) {
                    myViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.blue_500));
                } else if (match.getHeader().getMchState().equalsIgnoreCase(Constant.ABANDON)) {
                    myViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.black));
                } else {
                    myViewHolder.tvStatus.setTextColor(getResources().getColor(R.color.red_500));
                }
                // With a mini score, the card shows short team names and run lines; without one,
                // the run rows are hidden and full names are shown.
                if (match.getMiniscore() != null) {
                    myViewHolder.tvTeam1Name.setText(match.getTeam1().getsName());
                    myViewHolder.tvTeam2Name.setText(match.getTeam2().getsName());
                    String batTeamId = match.getMiniscore().getBatteamid();
                    // The batting team's line reads "score (overs)", so 145/3 and 18.2 give "145/3
                    // (18.2)"; the other team's line shows the bowling side's score and overs and
                    // is hidden unless both are non-empty. If the id matches neither team, neither
                    // run text is set here.
                    if (batTeamId.equals(match.getTeam1().getId())) {
                        myViewHolder.tvTeam1Run.setText(String.format("%s (%s)",
                                match.getMiniscore().getBatteamscore(), match.getMiniscore().getOvers()));
                        myViewHolder.tvTeam2Run.setText(String.format("%s (%s)",
                                match.getMiniscore().getBowlteamscore(), match.getMiniscore().getBowlteamovers()));
                        myViewHolder.tvTeam1Run.setVisibility(View.VISIBLE);
                        if (match.getMiniscore().getBowlteamovers() != null && !match.getMiniscore().getBowlteamovers().equals("") && !match.getMiniscore().getBowlteamscore().equals("")) {
                            myViewHolder.tvTeam2Run.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.tvTeam2Run.setVisibility(View.GONE);
                        }

                    } else if (batTeamId.equals(match.getTeam2().getId())) {
                        myViewHolder.tvTeam2Run.setText(String.format("%s (%s)",
                                match.getMiniscore().getBatteamscore(), match.getMiniscore().getOvers()));
                        myViewHolder.tvTeam1Run.setText(String.format("%s (%s)",
                                match.getMiniscore().getBowlteamscore(), match.getMiniscore().getBowlteamovers()));
                        myViewHolder.tvTeam2Run.setVisibility(View.VISIBLE);
                        if (match.getMiniscore().getBowlteamovers() != null && !match.getMiniscore().getBowlteamovers().equals("") && !match.getMiniscore().getBowlteamscore().equals("")) {
                            myViewHolder.tvTeam1Run.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.tvTeam1Run.setVisibility(View.GONE);
                        }
                    }

                } else {
                    myViewHolder.llTeam1Runs.setVisibility(View.GONE);
                    myViewHolder.llTeam2Runs.setVisibility(View.GONE);
                    myViewHolder.tvTeam1Name.setText(match.getTeam1().getName());
                    myViewHolder.tvTeam2Name.setText(match.getTeam2().getName());
                }


            }

        }


        @Override
        public int getItemCount() {
            // Ad rows are counted too, so after a load of 8 matches this returns 11.
            return list.size();
        }


        /**
         * Holds the views of one match card and wires its two tap targets; the listeners read the
         * enclosing adapter's list, which is the list that adapter was built with.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTeam1Run;
            private TextView tvTeam1Name;
            private TextView tvTeam2Run;
            private TextView tvTeam2Name;
            private TextView tvStatus;
            private TextView tvDesc;
            private TextView tvSeries;
            private ImageView ivTeam1Flag;
            private ImageView ivTeam2Flag;
            private TextView tvSchedule;
            private TextView tvPointsTable;
            private LinearLayout llSchedule;
            private LinearLayout llTeam1Runs;
            private LinearLayout llTeam2Runs;
            private CardView cardView;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvTeam1Name = itemView.findViewById(R.id.tvTeam1Name);
                tvTeam2Name = itemView.findViewById(R.id.tvTeam2Name);
                tvTeam1Run = itemView.findViewById(R.id.tvTeam1Run);
                tvTeam2Run = itemView.findViewById(R.id.tvTeam2Run);
                tvSchedule = itemView.findViewById(R.id.tvSchedule);
                tvPointsTable = itemView.findViewById(R.id.tvPointsTable);
                llSchedule = itemView.findViewById(R.id.llSchedule);
                llTeam1Runs = itemView.findViewById(R.id.llTeam1Runs);
                llTeam2Runs = itemView.findViewById(R.id.llTeam2Runs);
                tvSeries = itemView.findViewById(R.id.tvSeries);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                tvDesc = itemView.findViewById(R.id.tvMatchDesc);
                ivTeam1Flag = itemView.findViewById(R.id.ivTeam1Flag);
                ivTeam2Flag = itemView.findViewById(R.id.ivTeam2Flag);
                cardView = itemView.findViewById(R.id.card_view);

                // The tapped row is looked up with getAdapterPosition when the click happens, and
                // it lands on a match entry because ad rows use another holder; the extras pass
                // its data path, series id, description, short team names, match id and match
                // number to the detail screen.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MatchDetailAct.class)
                                .putExtra("dataPath", list.get(getAdapterPosition()).getDatapath())
                                .putExtra("seriesId", list.get(getAdapterPosition()).getSrsid())
                                .putExtra("title", list.get(getAdapterPosition()).getHeader().getMchDesc())
                                .putExtra("team1", list.get(getAdapterPosition()).getTeam1().getsName())
                                .putExtra("team2", list.get(getAdapterPosition()).getTeam2().getsName())
                                .putExtra("id", list.get(getAdapterPosition()).getMatchId())
                                .putExtra("subTitle", list.get(getAdapterPosition()).getHeader().getMnum()));
                    }
                });

                llSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the series screen after 1000 ms, unless the screen has been left
                        // by then; the position is read when the click happens, since a reload may
                        // replace the list before the delay ends.
                        final int position = getAdapterPosition();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                startActivity(new Intent(getActivity(), SeriesDetailAct.class)
                                    .putExtra("seriesId", list.get(position).getSrsid())
                                    .putExtra("seriesName", list.get(position).getSrs()));
                            }
                        }, 1000);
                    }
                });
            }
        }

        /**
         * Holds the container that MyApplication fills with a native banner ad when the holder is
         * created.
         */
        public class AdsViewHolder extends RecyclerView.ViewHolder {

            private NativeAdLayout nativeAdLayout;

            public AdsViewHolder(View itemView) {
                super(itemView);
                nativeAdLayout = itemView.findViewById(R.id.native_ad_container);
            }
        }

    }
}
