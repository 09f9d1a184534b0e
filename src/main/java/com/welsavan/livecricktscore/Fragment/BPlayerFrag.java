/*
 * Shows a browse-players screen that fetches the popular-player list over the network and shows it
 * in a RecyclerView with ad rows mixed in. `onViewCreated` must find the views first, then attach
 * an adapter over the still-empty `players` list, and only then start the request.
 * `PlayersResponseListener` refills the shared `players` list and builds a second list in which
 * null entries mark ad slots. It then swaps in a new adapter over that list. The adapter turns
 * nulls into native-banner ad rows and other entries into player rows; tapping a player row opens
 * the profile screen one second later.
 */
package com.welsavan.livecricktscore.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.facebook.ads.NativeAdLayout;
import com.welsavan.livecricktscore.Activity.PlayerProfileAct;
import com.welsavan.livecricktscore.ModelClasses.Players.ListPlayer;
import com.welsavan.livecricktscore.ModelClasses.Players.ListResult;
import com.welsavan.livecricktscore.MyApplication;
import com.welsavan.livecricktscore.R;
import com.welsavan.livecricktscore.Utility.Common;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BPlayerFrag extends Fragment {
    /**
     * The two view-type ids only need to differ from each other; `getItemViewType` and
     * `onCreateViewHolder` must agree on them.
     */
    private static final int INT_LIST_ITEM = 124;
    private static final int INT_ADS = 1657;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private SearchView searchView;
    private LinearLayout llIntro;
    /**
     * Raw players from the last response; once a response arrives, the shown adapter wraps a
     * different, ad-interleaved list built from this one.
     */
    private List<ListPlayer> players = new ArrayList<>();
    private PopularPlayersAdapter popularPlayersAdapter;
    private Dialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because the steps below use `recyclerView` and `searchView`, which stay
        // null until `initViews` sets them.
        initViews(view);
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Not cancelable, so the back key cannot dismiss it; the transparent window background
        // leaves only the dialog layout visible.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvLoading = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        tvLoading.setText("Ad loading..");
        // An adapter over the empty list means the RecyclerView has one before any network reply
        // arrives.
        popularPlayersAdapter = new PopularPlayersAdapter(players);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(popularPlayersAdapter);
        // Started after the adapter is attached, since the response handler replaces the adapter
        // on `recyclerView`.
        fetchPlayers();
        searchView.setOnQueryTextListener(new SearchQueryListener());
    }

    private void fetchPlayers() {
        // The reply body is parsed into `ListResult` and handed to `PlayersResponseListener`,
        // which also handles failures.
        AndroidNetworking.get(Common.getPopularPlayer(getContext())).build().getAsObject(ListResult.class, new PlayersResponseListener());
    }

    /**
     * Casts the host activity to `AppCompatActivity`, so this fragment only works inside one; the
     * toolbar becomes its action bar with a fixed title.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rvPopularPlayers);
        llIntro = view.findViewById(R.id.llIntro);
        searchView = view.findViewById(R.id.svPlayer);
        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Browse Player");
    }

    /**
     * Neither callback touches the player list. Returning false on change lets SearchView's
     * default handling go on, and returning true on submit marks the submit as handled.
     */
    class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }
    }

    class PlayersResponseListener implements ParsedRequestListener<ListResult> {
        @Override
        public void onResponse(ListResult response) {
            // Cleared first, so a repeated response replaces the old players instead of appending
            // duplicates.
            players.clear();
            // The intro stays visible only when the response has at least one popular player; a
            // null response, a missing list or an empty one hides it.
            llIntro.setVisibility(View.VISIBLE);
            if (response != null && response.getPopular() != null && response.getPopular().size() > 0) {
                players.addAll(response.getPopular());
            } else {
                llIntro.setVisibility(View.GONE);
            }
            // Every fourth slot (after the first) holds a null entry, rendered as an ad
            List<ListPlayer> listPlayers = new ArrayList<>();
            // `i` counts players placed and `j` counts slots. An ad is only added when more
            // players remain, so the list never ends with an ad: four players give exactly four
            // slots, and zero players give an empty list.
            int i = 0;
            // The loop runs until every player is placed. Worked example for n = 11 players: 14
            // slots, with ads at slots 4, 8 and 12. The first block holds four players and each
            // later block holds three.
            for (int j = 0; i < players.size(); j++) {
                if (j != 0 && j % 4 == 0) {
                    listPlayers.add(null);
                } else {
                    listPlayers.add(players.get(i));
                    i++;
                }
            }
            // A fresh adapter is set rather than notifying the old one, which wraps `players` and
            // not `listPlayers`.
            popularPlayersAdapter = new PopularPlayersAdapter(listPlayers);
            recyclerView.setAdapter(popularPlayersAdapter);
        }

        @Override
        public void onError(ANError anError) {
            // On failure only the intro is hidden; whatever adapter was set before stays in place.
            llIntro.setVisibility(View.GONE);
        }
    }

    class PopularPlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * May hold null entries, each meaning an ad slot at that position.
         */
        private List<ListPlayer> list;

        PopularPlayersAdapter(List<ListPlayer> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for an unknown view type; `getItemViewType` only returns the two
            // constants.
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == INT_ADS) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated without a parent, so the layout params declared on the ad layout's root
                // are not applied.
                AdsViewHolder adsViewHolder = new AdsViewHolder(inflater.inflate(R.layout.banner_ads, null));
                // The ad is requested once, when the holder is created. A recycled ad holder keeps
                // its ad, because binding does nothing for ad rows.
                MyApplication.getInstance().loadNativeBannerFacebookAd(adsViewHolder.nativeAdLayout);
                viewHolder = adsViewHolder;

            } else if (viewType == INT_LIST_ITEM) {
                viewHolder = new PlayerViewHolder(LayoutInflater.from(
                        getContext()).inflate(R.layout.item_player_list_result, parent, false));
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries are the ad slots inserted by the response handler.
            if (list.get(position) == null) {
                return INT_ADS;
            } else {
                return INT_LIST_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only player rows are bound; ad holders fall through untouched.
            if (holder instanceof PlayerViewHolder) {
                PlayerViewHolder playerViewHolder = (PlayerViewHolder) holder;
                ListPlayer player = list.get(position);
                playerViewHolder.tvPlayer.setText(player.getFullName());
                playerViewHolder.tvTeam.setText(player.getTeamName());
                // Both image URLs come from `Common`. The face shows grey while loading and also
                // on failure, so a missing photo never leaves the previous row's image.
                Picasso.get().load(Common.getTeamFlag(getContext(), player.getTeamId())).into(playerViewHolder.ivTeam);
                Picasso.get().load(Common.getProfileFace(getContext(), player.getId())).placeholder(R.color.grey_500).error(R.color.grey_500).into(playerViewHolder.ivPlayer);

            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class AdsViewHolder extends RecyclerView.ViewHolder {
            private NativeAdLayout nativeAdLayout;

            public AdsViewHolder(View itemView) {
                super(itemView);
                // This container is what `loadNativeBannerFacebookAd` fills with the ad.
                nativeAdLayout = itemView.findViewById(R.id.native_ad_container);
            }
        }

        public class PlayerViewHolder extends RecyclerView.ViewHolder {
            TextView tvTeam, tvPlayer;
            ImageView ivTeam;
            CircleImageView ivPlayer;

            public PlayerViewHolder(View itemView) {
                super(itemView);
                tvPlayer = itemView.findViewById(R.id.tvPlayer);
                ivPlayer = itemView.findViewById(R.id.ivPlayer);
                tvTeam = itemView.findViewById(R.id.tvTeam);
                ivTeam = itemView.findViewById(R.id.ivTeam);
                // The listener is set once per holder and reads the holder's adapter position when
                // the delayed task runs, so a recycled holder opens the player it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The Handler is built on the UI thread during the click, so the task also
                        // runs there, 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing opens once the screen has been left. The row position is
                                // read when the delayed task runs, not at the moment of the tap.
                                if (!isAdded()) {
                                    return;
                                }
                                // Passes the tapped player's name under "title" and their id under
                                // "playerId".
                                startActivity(new Intent(getActivity(), PlayerProfileAct.class)
                                        .putExtra("title", list.get(getAdapterPosition()).getFullName())
                                        .putExtra("playerId", list.get(getAdapterPosition()).getId()));
                            }
                        }, 1000);

                    }
                });
            }
        }

    }
}
