/*
 * Holds the popular players from one reply.
 */
package com.welsavan.livecricktscore.ModelClasses.Players;

import java.util.List;

public class ListResult {
    private List<ListPlayer> popular;

    public List<ListPlayer> getPopular() {
        return popular;
    }
}
