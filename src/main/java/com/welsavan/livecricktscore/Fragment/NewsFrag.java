/*
 * Loads a list of news stories from one of three endpoints, shows them in a pull-to-refresh list
 * with banner ad rows mixed in, and opens a detail screen when a story is tapped. Optional
 * arguments give a team id or a series id, and onViewCreated uses them to choose the URL, wire up
 * the list and start fetchStories, which also runs on each swipe. Each successful response refills
 * the shared stories list, builds a separate row list that uses null entries as ad slots, and sets
 * a fresh NewsAdapter over it. The adapter turns null rows into ad holders and other rows into
 * story cards. A tap on a card opens NewsDetailsAct one second later with the story as JSON. Empty
 * results and errors share a single message view.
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
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsavan.livecricktscore.Activity.NewsDetailsAct;
import com.welsavan.livecricktscore.Classes.DConverter;
import com.welsavan.livecricktscore.ModelClasses.Story;
import com.welsavan.livecricktscore.MyApplication;
import com.welsavan.livecricktscore.R;
import com.welsavan.livecricktscore.Utility.Common;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFrag extends Fragment {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; their values
     * only have to differ from each other.
     */
    private static final int INT_ADS = 1657;
    private static final int INT_LIST_ITEM = 124;
    /**
     * Parsed stories of the latest successful response, without ad slots; each response clears and
     * refills it, and the first adapter shows this list directly until a response replaces that
     * adapter.
     */
    private List<Story> stories = new ArrayList<>();
    private RecyclerView rvNews;
    private SwipeRefreshLayout swNews;
    private String teamId;
    private NewsAdapter newsAdapter;
    private String seriesId;
    private TextView tvMessage;
    /**
     * Set once in onViewCreated and reused by every fetchStories call, swipe refreshes included.
     */
    private String url;
    private Dialog progressDialog;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are optional; without them both ids stay null and the general news link is
        // used below.
        if (getArguments() != null) {
            seriesId = getArguments().getString("seriesId");
            teamId = getArguments().getString("teamId");
        }
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);


        // The dialog gets a transparent window and fixed label text, and setCancelable(false)
        // keeps the back key from dismissing it.
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvLoading = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        tvLoading.setText("Ad loading..");

        rvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This first adapter wraps the stories list itself, so the list stays empty until the
        // first response installs the ad-interleaved adapter at the end of onResponse.
        newsAdapter = new NewsAdapter(stories, getActivity());
        rvNews.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvNews.setAdapter(newsAdapter);

        // teamId is checked first, so a fragment given both ids loads team news.
        if (teamId != null) {
            url = Common.getTeamNews(getContext(), teamId);
        } else if (seriesId != null) {
            url = Common.getSeriesNews(getContext(), seriesId);
        } else {
            url = Common.getNewsLink(getContext());
        }
        fetchStories();
        swNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchStories();
            }
        });
    }


    /**
     * Turns on the refresh spinner and sends one asynchronous GET to url; both callbacks turn the
     * spinner off again.
     */
    private void fetchStories() {
        swNews.setRefreshing(true);
        AndroidNetworking
                .get(url).build()
                .getAsObject(Object.class, new ParsedRequestListener() {
                    @Override
                    public void onResponse(Object response) {
                        // The list is cleared before parsing, so an empty answer or a JSONException
                        // leaves it empty and the loop below builds no rows.
                        stories.clear();
                        swNews.setRefreshing(false);
                        try {
                            // The response arrives as generic Gson-parsed objects; writing it back
                            // to a JSON string lets org.json look up news_list and pass its raw
                            // text to Gson for typed parsing into Story objects.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                            // A missing key or an empty array shows the no-news message; a value
                            // that is not an array makes getJSONArray throw and lands in the
                            // catch.
                            if (jsonObject.has("news_list") && jsonObject.getJSONArray("news_list").length() > 0) {
                                stories.addAll(new Gson().fromJson(jsonObject.getString("news_list"), new TypeToken<List<Story>>() {
                                }.getType()));
                                // This notifies the adapter attached at this moment; a new adapter
                                // replaces it a few lines below.
                                newsAdapter.notifyDataSetChanged();
                                tvMessage.setVisibility(View.GONE);
                            } else {
                                tvMessage.setVisibility(View.VISIBLE);
                                tvMessage.setText("No news found!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText("Something went wrong!. \nPlease try after some time");
                        }

                        // Insert an ad slot (null entry) after every fifth story
                        List<Story> items = new ArrayList<>();
                        int k = 0;
                        // The loop runs until all n stories are placed, and every row index that
                        // is a non-zero multiple of 5 becomes a null ad slot. With 14 stories it
                        // builds 17 rows, with ads at rows 5, 10 and 15. Rows 0–4 hold five
                        // stories and each later block holds four.
                        for (int i = 0; k < stories.size(); i++) {
                            if (i != 0 && i % 5 == 0) {
                                items.add(null);
                            } else {
                                items.add(stories.get(k));
                                k += 1;
                            }
                        }

                        // A new adapter over the ad-interleaved rows replaces the old one on every
                        // success, even when items is empty.
                        newsAdapter = new NewsAdapter(items, getActivity());
                        rvNews.setAdapter(newsAdapter);
                    }

                    // stories is not cleared here, so rows from an earlier success stay on screen
                    // under the message. The cause chain is read two levels deep; a socket-level
                    // I/O failure there shows the connectivity text, and any other failure shows
                    // the generic one.
                    @Override
                    public void onError(ANError anError) {
                        tvMessage.setVisibility(View.VISIBLE);
                        if (stories.size() == 0) {
                            tvMessage.setText("No news found");
                        }
                        if (anError.getCause() != null
                                && (anError.getCause().getCause() instanceof IOException
                                || anError.getCause().getCause() instanceof ConnectException
                                || anError.getCause().getCause() instanceof SocketTimeoutException
                                || anError.getCause().getCause() instanceof UnknownHostException)) {
                            tvMessage.setText("No internet connection");
                        } else {
                            tvMessage.setText("Something went wrong!. \nPlease try after some time");
                        }
                        swNews.setRefreshing(false);
                    }
                });
    }


    /**
     * Binds the three views from the inflated layout; it has to run before the adapter and
     * refresh-listener setup in onViewCreated, which use these fields.
     */
    private void initViews(View view) {
        rvNews = view.findViewById(R.id.rvNews);
        swNews = view.findViewById(R.id.swNews);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);
    }

    /**
     * Rows are Story objects, and a null entry stands for an ad slot; the adapter takes the list
     * as given and never changes it.
     */
    class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Story> items = new ArrayList<>();
        Activity activity;
        private List<Story> list;

        public NewsAdapter(List<Story> items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Ad holders are inflated without a parent and start a native banner ad load as soon
            // as they are created, so the load runs once per holder and is not repeated when a
            // recycled holder is rebound.
            if (viewType == INT_ADS) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_ads, null);
                AdsViewHolder viewHolder = new AdsViewHolder(view);
                MyApplication.getInstance().loadNativeBannerFacebookAd(viewHolder.nativeAdLayout);
                return viewHolder;
            } else if (viewType == INT_LIST_ITEM) {
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false));
            }
            // getItemViewType only ever returns the two types above, so this return is not
            // reached.
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position) == null) {
                return INT_ADS;
            } else {
                return INT_LIST_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad holders are not MyViewHolder, so ad rows get no binding and stay as
            // onCreateViewHolder left them.
            if (holder instanceof MyViewHolder) {
                Story story = items.get(position);
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tvIntro.setText(story.getIntro());
                myViewHolder.tvHeadLine.setText(story.getHline());
                // The header date is a numeric string; Long.parseLong throws NumberFormatException
                // on anything else, which would end the bind with an exception.
                myViewHolder.tvDate.setText(DConverter.getTimeAgo(Long.parseLong(story.getHeader().getDate())));
                // ximg is preferred; when it is absent the plain img path is loaded unchanged, and
                // both branches show a grey placeholder while loading and on error.
                if (story.getXimg() != null) {
                    String imgUrl = story.getXimg().getIpath();
                    // iht and iwth are strings and must parse as ints. For example, for width 300
                    // and height 200 a path containing 300x200 becomes one containing 600x400,
                    // while a path without that exact text is requested unchanged.
                    int height = Integer.parseInt(story.getXimg().getIht());
                    int width = Integer.parseInt(story.getXimg().getIwth());

                    // Request the image at double its listed size
                    imgUrl = imgUrl.replace(width + "x" + height, width * 2 + "x" + height * 2);
                    Picasso.get().load(imgUrl).placeholder(R.color.grey_500).error(R.color.grey_500).into(myViewHolder.ivCover);
                } else {
                    Picasso.get().load(story.getImg().getIpath()).placeholder(R.color.grey_500).error(R.color.grey_500).into(myViewHolder.ivCover);

                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds only the container into which the native ad is loaded.
         */
        public class AdsViewHolder extends RecyclerView.ViewHolder {
            private NativeAdLayout nativeAdLayout;

            public AdsViewHolder(View itemView) {
                super(itemView);
                nativeAdLayout = itemView.findViewById(R.id.native_ad_container);
            }
        }

        /**
         * Each holder installs its click listener once, at creation, so the tapped story is looked
         * up by position at run time rather than captured.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvIntro, tvDate, tvHeadLine;
            ImageView ivCover;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvIntro = itemView.findViewById(R.id.tvIntro);
                tvHeadLine = itemView.findViewById(R.id.tvHeadLine);
                ivCover = itemView.findViewById(R.id.ivCover);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition() is read at tap time, since a refresh may replace
                        // the list before the delayed runnable runs one second later.
                        final int position = getAdapterPosition();
                        // The delayed runnable goes to a Handler on the current thread's looper;
                        // the detail screen receives the headline as title and the whole story
                        // serialized by Gson.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing opens once the screen has been left.
                                if (!isAdded()) {
                                    return;
                                }
                                startActivity(new Intent(NewsFrag.this.getActivity(), NewsDetailsAct.class).putExtra("title", items.get(position).getHline()).putExtra("story", new Gson().toJson(items.get(position))));
                            }
                        }, 1000);
                    }
                });
            }
        }
    }
}
