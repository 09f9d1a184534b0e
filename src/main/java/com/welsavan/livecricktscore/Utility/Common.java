/*
 * Each getter appends a fixed relative path to the base string, so the base must end with a slash:
 * getTeamFlag(context, "62") yields the base followed by "flags/62.png". Ids go in as given, and a
 * null id becomes the text "null".
 */
package com.welsavan.livecricktscore.Utility;

import android.content.Context;

import com.welsavan.livecricktscore.R;

/**
 * Builds every link of the data server from its one base, R.string.base_url.
 */
public class Common {

    private static String link(Context context, String path) {
        // The resource is read on each call, so the context must be able to resolve the app's
        // resources.
        return context.getString(R.string.base_url) + path;
    }

    public static String getHomeLink(Context context) {
        return link(context, "match/livematches.json");
    }

    public static String getNewsLink(Context context) {
        return link(context, "news/index.json");
    }

    public static String getSeriesNews(Context context, String seriesId) {
        return link(context, "news/series/" + seriesId + ".json");
    }

    public static String getTeamNews(Context context, String teamId) {
        return link(context, "news/team/" + teamId + ".json");
    }

    public static String getPopularPlayer(Context context) {
        return link(context, "players/popular.json");
    }

    public static String getTeamFlag(Context context, String teamId) {
        return link(context, "flags/" + teamId + ".png");
    }

    public static String getProfileFace(Context context, String playerId) {
        return link(context, "faces/" + playerId + ".png");
    }
}
