package com.welsavan.livecricktscore.Utility;

public class Constant {
    /**
     * How often the match list reloads, in milliseconds.
     */
    public static final int REFRESH_MAIN_RATE = 30000;
    /**
     * Match states, as the header's mchState gives them.
     */
    public static final String PREVIEW = "preview";
    public static final String COMPLETE = "complete";
    public static final String ABANDON = "abandon";
}
