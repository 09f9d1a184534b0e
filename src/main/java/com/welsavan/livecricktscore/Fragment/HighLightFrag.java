/*
 * Shows ball-by-ball highlight commentary for one match in a table, split by innings and by
 * category (wickets, fours, sixes, others). onCreate reads the match arguments. init builds two
 * spinners and starts one GetMatchData load. That load fetches JSON off the UI thread, then in
 * onPostExecute parses each innings into dataArrayList, appends the innings spinner labels and
 * draws the first parsed entry's wickets. After the first response that has a highlights key,
 * isCalled becomes 1 and spinner changes redraw the table through refreshData from the cached
 * list, with no new request. onPause cancels a running load and onResume starts a new one.
 */
package com.welsavan.livecricktscore.Fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavan.livecricktscore.ModelClasses.HighlightData;
import com.welsavan.livecricktscore.R;
import com.welsavan.livecricktscore.Utility.ConnectionDetector;
import com.welsavan.livecricktscore.Utility.HttpUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ResourceAsColor")
public class HighLightFrag extends Fragment {

    /**
     * matchId, datapath, team1 and team2 are read from the arguments in onCreate and stay null
     * when the fragment has no arguments.
     */
    String matchId;
    /**
     * Root view inflated in onCreateView; init and getData look up every child through it, so init
     * must run only after it is set.
     */
    View view;
    /**
     * One-based innings number passed to refreshData; spinner position 0 maps to innings 1.
     */
    int selectedInnings;
    /**
     * Labels for the category spinner. refreshData compares against these exact strings, so a
     * label renamed here without the same change in refreshData falls into its Others branch.
     */
    List<String> categories;
    /**
     * Holds one entry per parsed innings, in response order. refreshData filters it by innings
     * number. Each load with highlights replaces its entries.
     */
    ArrayList<HighlightData> dataArrayList = new ArrayList<>();
    /**
     * Table that receives one inflated row per highlight; getData clears it before each load and
     * refreshData clears it before each redraw.
     */
    TableLayout tabInfo;
    /**
     * Latest load task, replaced on every getData call; onPause and onResume read its status.
     */
    GetMatchData getMatchData = null;
    ProgressBar progressBar;
    String inningId = "1", team1, team2, selectedCategory;
    LinearLayout loutNoData, lout_main, lout_table;
    /**
     * 0 until a response with a highlights key has been handled, then 1. While it is 0, both
     * spinner listeners and refreshData do nothing, and an empty result shows the full no-data
     * panel instead of a toast.
     */
    int isCalled = 0;
    TextView tvNoData, tvappName;
    ConnectionDetector cd;
    /**
     * Connectivity snapshot taken once in init. The listeners read this value, so a later change
     * in connectivity is not noticed.
     */
    Boolean isInternetPresent = false;
    RelativeLayout lout_refresh;
    Toolbar toolbar;
    /**
     * After init this is the list behind inningsAdapter; onPostExecute appends one label per
     * parsed innings.
     */
    ArrayList<String> inningsLabels;
    /**
     * Put verbatim into the request URL in getData, between the match base path and
     * highlights.json.
     */
    String datapath;
    Spinner spinner1, spinner2;
    ArrayAdapter<String> inningsAdapter, categoryAdapter;
    private int mSelectedIndex = 0;
    String type = "";
    ArrayList<String> typeId = new ArrayList<>();

    /**
     * The framework recreates fragments through this no-argument constructor, so match details
     * must come in through the arguments Bundle.
     */
    public HighLightFrag(){
        // Required empty public constructor
    }

    /**
     * When arguments exist, inningsLabels always ends up with exactly two entries, even if either
     * name is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            matchId = getArguments().getString("id");
            datapath = getArguments().getString("dataPath");
            team1 = getArguments().getString("team1");
            team2 = getArguments().getString("team2");
            // Placeholder labels: init only checks that this list is not empty and then replaces
            // it.
            inningsLabels = new ArrayList<>();
            inningsLabels.add(team1);
            inningsLabels.add(team2);
        }
    }
    /**
     * Runs init each time the view is created, and init also starts the network load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_heighlights, container, false);
        init();
        return view;
    }

    /**
     * Wires up the views and both spinners, then starts the single network load. init relies on
     * inningsLabels having been created in onCreate.
     */
    public void init()
    {
        progressBar = view.findViewById(R.id.progressBar);
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        tvNoData = view.findViewById(R.id.tvNoData);
        lout_main = view.findViewById(R.id.lout_main);
        loutNoData = view.findViewById(R.id.loutNoData);
        lout_table = view.findViewById(R.id.lout_table);
        // Right after onCreate the size is 2. On a later init it is the list rebuilt from the
        // previous response, which can be empty, and then no request is made.
        if (inningsLabels.size() != 0)
        {
            // A fresh empty list replaces the argument labels, so the innings spinner shows only
            // labels appended from the response, in response order.
            inningsLabels = new ArrayList<>();
            spinner1 = view.findViewById(R.id.spinner1);
            spinner2 = view.findViewById(R.id.spinner2);
            // Both adapters override getView and getDropDownView only to paint the text white. The
            // casts to TextView depend on the dropdown item layout's root being a TextView, or
            // they throw.
            inningsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, inningsLabels) {
                @SuppressLint({"SetTextI18n", "ResourceAsColor"})
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    return v;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView mTextView = (TextView) super.getDropDownView(position, convertView, parent);
                    mTextView.setTextColor(getResources().getColor(R.color.white));
                    return mTextView;
                }
            };

            // This order fixes the spinner positions: 0 Wickets, 1 Fours, 2 Sixes, 3 Others. The
            // category listener maps a position back to a label through this list.
            categories = new ArrayList<>();
            categories.add("Wickets");
            categories.add("Fours");
            categories.add("Sixes");
            categories.add("Others");
            // Creating adapter for spinner
            categoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, categories) {
                @SuppressLint({"SetTextI18n", "ResourceAsColor"})
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    return v;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView mTextView = (TextView) super.getDropDownView(position, convertView, parent);
                    mTextView.setTextColor(getResources().getColor(R.color.white));
                    return mTextView;
                }
            };

            // attaching data adapter to spinner
            spinner2.setAdapter(categoryAdapter);
            // spinner2 gets its adapter here, but spinner1 gets its adapter only in onPostExecute,
            // once its labels exist.
            tabInfo = view.findViewById(R.id.tabInfo);
            // The listeners are attached before any data arrives; isCalled keeps them inert until
            // the first response is handled.
            spinner1.setOnItemSelectedListener(new InningsItemSelectedListener());
            spinner2.setOnItemSelectedListener(new CategoryItemSelectedListener());
            // Starts the single load. Later spinner changes redraw from cached data instead of
            // fetching again.
            getData("");
        }
        else
        {
            // With no innings labels the main layout is swapped for the no-match message and
            // nothing is fetched.
            lout_main.setVisibility(View.GONE);
            loutNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getActivity().getResources().getString(R.string.no_match));
        }
    }

    /**
     * Redraws when the innings spinner changes and keeps the current category. Example: position 1
     * with Fours selected calls refreshData(2, "Fours"). When offline, or if reading the selection
     * throws, the main layout is replaced by the no-data panel.
     */
    class InningsItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            if (isCalled == 1) {
                try {
                    if (isInternetPresent) {
                        selectedInnings = position + 1;
                        // getSelectedItem returns the label string from categories, which is the
                        // form refreshData compares against.
                        selectedCategory = spinner2.getSelectedItem().toString();
                        refreshData(selectedInnings, selectedCategory);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when offline or after an exception, because the success path
                // returns early.
                lout_main.setVisibility(View.GONE);
                loutNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(getActivity().getResources().getString(R.string.no_data));
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Redraws when the category spinner changes and keeps the current innings. Example: position 2
     * while spinner1 is at position 0 calls refreshData(1, "Sixes").
     */
    class CategoryItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long id) {
            if (isCalled == 1) {
                if (isInternetPresent) {
                    try {
                        selectedInnings = spinner1.getSelectedItemPosition() + 1;
                        // The label is looked up by position in categories, which works because
                        // categoryAdapter is backed by that same list.
                        selectedCategory = categories.get(position);
                        refreshData(selectedInnings, selectedCategory);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same fallback as the innings listener: being offline or an exception hides the
                // table behind the no-data panel.
                lout_main.setVisibility(View.GONE);
                loutNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(getActivity().getResources().getString(R.string.no_data));
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * innings is the innings number and category the category label. The table is cleared first,
     * then a row is appended for every matching entry in every dataArrayList element whose Innings
     * equals innings.
     */
    public void refreshData(int innings, String category) {
        // Repeats the listeners' guard, so a call before the first handled response leaves the
        // table untouched.
        if (isCalled == 1) {
            tabInfo.removeAllViews();
            for (int i = 0; i < dataArrayList.size(); i++) {
                // Innings is stored as a string, so the number is converted first; 3 matches only
                // "3", and "03" would not match.
                if (dataArrayList.get(i).getInnings().equals(String.valueOf(innings))) {
                    // Exact, case-sensitive match. Any label other than Wickets, Fours or Sixes
                    // draws the Others list.
                    if (category.equals("Wickets")) {

                        for (int j = 0; j < dataArrayList.get(i).getWicketsArrayList().size(); j++) {
                            // Each row is inflated without a parent and then added to tabInfo. The
                            // row layout must contain tvOver, ivEvent, tvHeader and tvdesc.
                            TableRow tr = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_highlights, null);

                            ((TextView) tr.findViewById(R.id.tvOver)).setText(dataArrayList.get(i).getWicketsArrayList().get(j).getBallno());
                            ((ImageView) tr.findViewById(R.id.ivEvent)).setImageResource(R.drawable.ic_shortcut_w);
                            // An empty header hides its view, so the row shows only the over and
                            // the commentary. A non-empty header and the commentary are both
                            // rendered as HTML.
                            if(dataArrayList.get(i).getWicketsArrayList().get(j).getHeader().equals(""))
                            {
                                tr.findViewById(R.id.tvHeader).setVisibility(View.GONE);
                            }
                            else {
                                ((TextView) tr.findViewById(R.id.tvHeader)).setText(Html.fromHtml(dataArrayList.get(i).getWicketsArrayList().get(j).getHeader()));
                            }
                            ((TextView) tr.findViewById(R.id.tvdesc)).setText(Html.fromHtml(dataArrayList.get(i).getWicketsArrayList().get(j).getCommtxt()));
                            tabInfo.addView(tr);
                        }

                    } else if (category.equals("Fours")) {
                        // Same row building as for wickets, with the four icon.
                        for (int j = 0; j < dataArrayList.get(i).getFoursArrayList().size(); j++) {
                            TableRow tr = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_highlights, null);
                            ((ImageView) tr.findViewById(R.id.ivEvent)).setImageResource(R.drawable.ic_shortcut_4);
                            ((TextView) tr.findViewById(R.id.tvOver)).setText(dataArrayList.get(i).getFoursArrayList().get(j).getBallno());

                            if(dataArrayList.get(i).getFoursArrayList().get(j).getHeader().equals(""))
                            {
                                tr.findViewById(R.id.tvHeader).setVisibility(View.GONE);
                            }
                            else {
                                ((TextView) tr.findViewById(R.id.tvHeader)).setText(Html.fromHtml(dataArrayList.get(i).getFoursArrayList().get(j).getHeader()));
                            }
                            ((TextView) tr.findViewById(R.id.tvdesc)).setText(Html.fromHtml(dataArrayList.get(i).getFoursArrayList().get(j).getCommtxt()));
                            tabInfo.addView(tr);
                        }
                    } else if (category.equals("Sixes")) {
                        // Same row building as for wickets, with the six icon.
                        for (int j = 0; j < dataArrayList.get(i).getSixesArrayList().size(); j++) {
                            TableRow tr = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_highlights, null);
                            ((TextView) tr.findViewById(R.id.tvOver)).setText(dataArrayList.get(i).getSixesArrayList().get(j).getBallno());
                            ((ImageView) tr.findViewById(R.id.ivEvent)).setImageResource(R.drawable.ic_shortcut_6);
                            if(dataArrayList.get(i).getSixesArrayList().get(j).getHeader().equals(""))
                            {
                                tr.findViewById(R.id.tvHeader).setVisibility(View.GONE);
                            }
                            else {
                                ((TextView) tr.findViewById(R.id.tvHeader)).setText(Html.fromHtml(dataArrayList.get(i).getSixesArrayList().get(j).getHeader()));
                            }
                            ((TextView) tr.findViewById(R.id.tvdesc)).setText(Html.fromHtml(dataArrayList.get(i).getSixesArrayList().get(j).getCommtxt()));
                            tabInfo.addView(tr);
                        }
                    } else {
                        for (int j = 0; j < dataArrayList.get(i).getOthersArrayList().size(); j++) {
                            TableRow tr = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_highlights, null);
                            ((TextView) tr.findViewById(R.id.tvOver)).setText(dataArrayList.get(i).getOthersArrayList().get(j).getBallno());
                            // Others rows carry no event icon, so ivEvent is hidden.
                            tr.findViewById(R.id.ivEvent).setVisibility(View.GONE);
                            if(dataArrayList.get(i).getOthersArrayList().get(j).getHeader().equals(""))
                            {
                                tr.findViewById(R.id.tvHeader).setVisibility(View.GONE);
                            }
                            else {
                                ((TextView) tr.findViewById(R.id.tvHeader)).setText(Html.fromHtml(dataArrayList.get(i).getOthersArrayList().get(j).getHeader()));
                            }
                            ((TextView) tr.findViewById(R.id.tvdesc)).setText(Html.fromHtml(dataArrayList.get(i).getOthersArrayList().get(j).getCommtxt()));
                            tabInfo.addView(tr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the table, shows the progress bar and starts a new GetMatchData for this match's
     * highlights URL. The task is kept in getMatchData so that onPause and onResume can act on it.
     */
    private void getData(String inning) {
        tabInfo = view.findViewById(R.id.tabInfo);
        tabInfo.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        getMatchData = new GetMatchData();
        Log.e("TAG", "getData:highlight " + datapath);
        // Example: a datapath of "abc/" gives .../match/abc/highlights.json. No separator is added
        // here, so any slash must already be in datapath.
        String url = "http://mapps.cricbuzz.com/cbzandroid/3.0/match/" + datapath + "highlights.json";
        getMatchData.execute(url);
    }

    /**
     * Fetches in the background and parses and renders in onPostExecute on the UI thread. It is
     * cancelled in onPause and started again in onResume.
     */
    private class GetMatchData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        /**
         * Returns the response lines joined with no separator. A failure in the request or the
         * read is printed, and the text gathered so far is returned; a failed request therefore
         * yields an empty string, which onPostExecute treats as no data.
         */
        @Override
        protected String doInBackground(String... params) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                HttpUtility.sendGetRequest(params[0]);
                try {
                    for (String str : HttpUtility.readMultipleLinesResponse())
                        stringBuilder.append(str);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs whether or not the request or the read failed.
            HttpUtility.disconnect();
            return stringBuilder.toString();
        }
        /**
         * Handles each kind of response. Empty text shows the no-data panel on the first load, or
         * a toast later. Text that is not a JSON object is printed and ignored. An object without
         * highlights changes nothing. An empty highlights array makes the same message choice as
         * empty text and still sets isCalled. A non-empty array rebuilds dataArrayList and draws
         * the first entry's wickets.
         */
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            try {
                if (result.length() > 0) {
                    JSONObject obj = new JSONObject(result);
                    try {
                        if (obj.has("highlights")) {
                            JSONArray jArray = obj.getJSONArray("highlights");
                            if (jArray != null && jArray.length() > 0) {
                                // Cleared only when new highlights arrive, so an empty or failed
                                // reload keeps the previous data for refreshData.
                                dataArrayList.clear();
                                // Each element is one innings. An exception inside one element is
                                // printed, that element is not added to dataArrayList, and the
                                // remaining elements are still parsed.
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jArray.getJSONObject(i);
                                        HighlightData highlightData = new HighlightData();
                                        highlightData.setInnings(jsonObject.getString("Innings"));
                                        // Label by innings number: 1 gives team1, 2 gives team2, 3
                                        // gives team1 plus " 2nd inn", and any other value gives
                                        // team2 plus " 2nd inn". For example, Innings "4" with
                                        // team2 "B" gives "B 2nd inn".
                                        if (jsonObject.getString("Innings").equals("1"))
                                            inningsLabels.add(team1);
                                        else if (jsonObject.getString("Innings").equals("2"))
                                            inningsLabels.add(team2);
                                        else if (jsonObject.getString("Innings").equals("3"))
                                            inningsLabels.add(team1 + " 2nd inn");
                                        else
                                            inningsLabels.add(team2 + " 2nd inn");
                                        // Each category key is optional; when it is absent, the
                                        // matching list setter is not called for this innings.
                                        if (jsonObject.has("Wickets")) {
                                            JSONArray jArrayWickets = jsonObject.getJSONArray("Wickets");
                                            ArrayList<HighlightData.Wickets> wickets = new ArrayList<HighlightData.Wickets>();
                                            for (int j = 0; j < jArrayWickets.length(); j++) {
                                                JSONObject jsonObjectWickets = jArrayWickets.getJSONObject(j);
                                                // Each pass calls createWicket, then fills and
                                                // stores the object held in highlightData.wickets,
                                                // keeping the JSON order. A missing header, commtxt
                                                // or ballno throws and drops the whole innings.
                                                highlightData.createWicket();
                                                highlightData.wickets.setHeader(jsonObjectWickets.getString("header"));
                                                highlightData.wickets.setCommtxt(jsonObjectWickets.getString("commtxt"));
                                                highlightData.wickets.setBallno(jsonObjectWickets.getString("ballno"));
                                                wickets.add(highlightData.wickets);
                                            }
                                            highlightData.setWicketsArrayList(wickets);
                                        }
                                        // Fours, Sixes and Others are parsed the same way as
                                        // Wickets, each through its own create call and field.
                                        if (jsonObject.has("Fours")) {
                                            JSONArray jArrayFours = jsonObject.getJSONArray("Fours");
                                            ArrayList<HighlightData.Fours> fours = new ArrayList<HighlightData.Fours>();
                                            for (int j = 0; j < jArrayFours.length(); j++) {
                                                JSONObject jsonObjectFours = jArrayFours.getJSONObject(j);
                                                highlightData.createFours();
                                                highlightData.fours.setHeader(jsonObjectFours.getString("header"));
                                                highlightData.fours.setCommtxt(jsonObjectFours.getString("commtxt"));
                                                highlightData.fours.setBallno(jsonObjectFours.getString("ballno"));
                                                fours.add(highlightData.fours);
                                            }
                                            highlightData.setFoursArrayList(fours);
                                        }
                                        if (jsonObject.has("Sixes")) {
                                            JSONArray jArraysixes = jsonObject.getJSONArray("Sixes");
                                            ArrayList<HighlightData.Sixes> sixes = new ArrayList<HighlightData.Sixes>();
                                            for (int j = 0; j < jArraysixes.length(); j++) {
                                                JSONObject jsonObjectSixes = jArraysixes.getJSONObject(j);
                                                highlightData.createSixes();
                                                highlightData.sixes.setHeader(jsonObjectSixes.getString("header"));
                                                highlightData.sixes.setCommtxt(jsonObjectSixes.getString("commtxt"));
                                                highlightData.sixes.setBallno(jsonObjectSixes.getString("ballno"));
                                                sixes.add(highlightData.sixes);
                                            }
                                            highlightData.setSixesArrayList(sixes);
                                        }
                                        if (jsonObject.has("Others")) {
                                            JSONArray jArrayothers = jsonObject.getJSONArray("Others");
                                            ArrayList<HighlightData.Others> others = new ArrayList<HighlightData.Others>();
                                            for (int j = 0; j < jArrayothers.length(); j++) {
                                                JSONObject jsonObjectOthers = jArrayothers.getJSONObject(j);
                                                highlightData.createOthers();
                                                highlightData.others.setHeader(jsonObjectOthers.getString("header"));
                                                highlightData.others.setCommtxt(jsonObjectOthers.getString("commtxt"));
                                                highlightData.others.setBallno(jsonObjectOthers.getString("ballno"));
                                                others.add(highlightData.others);
                                            }
                                            highlightData.setOthersArrayList(others);
                                        }
                                        dataArrayList.add(highlightData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The adapter is attached only now, after the labels are in its
                                // backing list, and notifyDataSetChanged refreshes what it shows.
                                spinner1.setAdapter(inningsAdapter);
                                inningsAdapter.notifyDataSetChanged();
                                // Only index 0 draws anything, so the first table is the first
                                // parsed entry's wickets, which matches both spinners' starting
                                // positions.
                                for (int index = 0; index < dataArrayList.size(); index++) {
                                    if (index == 0) {
                                        for (int j = 0; j < dataArrayList.get(0).getWicketsArrayList().size(); j++) {
                                            TableRow tr = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_highlights, null);
                                            ((TextView) tr.findViewById(R.id.tvOver)).setText(dataArrayList.get(0).getWicketsArrayList().get(j).getBallno());
                                            ((ImageView) tr.findViewById(R.id.ivEvent)).setImageResource(R.drawable.ic_shortcut_w);
                                            if(dataArrayList.get(0).getWicketsArrayList().get(j).getHeader().equals(""))
                                            {
                                                tr.findViewById(R.id.tvHeader).setVisibility(View.GONE);
                                            }
                                            else {
                                                ((TextView) tr.findViewById(R.id.tvHeader)).setText(Html.fromHtml(dataArrayList.get(0).getWicketsArrayList().get(j).getHeader()));
                                            }
                                            ((TextView) tr.findViewById(R.id.tvdesc)).setText(Html.fromHtml(dataArrayList.get(0).getWicketsArrayList().get(j).getCommtxt()));
                                            tabInfo.addView(tr);
                                        }
                                    }
                                }
                            } else {
                                // A later load with no highlights keeps the current table and only
                                // shows a toast; a first such load swaps in the no-data panel
                                // instead.
                                if (isCalled == 1) {
                                    try {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        lout_main.setVisibility(View.GONE);
                                        loutNoData.setVisibility(View.VISIBLE);
                                        tvNoData.setText(getActivity().getResources().getString(R.string.no_data_available));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Set whether or not any highlights were found, which turns on the
                            // spinner listeners and refreshData.
                            isCalled = 1;
                        }
                    } catch (JSONException e) {
                    }

                } else {
                    // Same choice as for an empty highlights array, but isCalled is not changed on
                    // this path.
                    if (isCalled == 1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                    } else {
                        lout_main.setVisibility(View.GONE);
                        loutNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText(getActivity().getResources().getString(R.string.no_data_available));
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops onPostExecute from running after the pause. onResume starts the load
        // again.
        if (getMatchData != null && getMatchData.getStatus() != AsyncTask.Status.FINISHED) {
            getMatchData.cancel(true);
        }
    }

    /**
     * Reloads only after onPause cancelled a load. On the first resume, the task started by init
     * is not cancelled, so no second request is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getMatchData != null && getMatchData.isCancelled()) {
            getData("");
        }
    }
}
