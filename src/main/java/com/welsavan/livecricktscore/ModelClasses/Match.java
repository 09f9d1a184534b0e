/*
 * Carries one match's series, ids, data path, two teams, status header and optional mini score,
 * all exposed only through getters with no setters.
 */
package com.welsavan.livecricktscore.ModelClasses;

/**
 * One match of the match list, as the data server sends it.
 */
public class Match {
    private String matchId;
    private String srs;
    private String srsid;
    /**
     * Test values such as "20301/" end with a slash.
     */
    private String datapath;
    private Team team1;
    private Team team2;
    private Header header;
    /**
     * This can be absent: the list test's preview match, which has no miniscore, hides both score
     * rows.
     */
    private Miniscore miniscore;

    public String getMatchId() {
        return matchId;
    }

    public String getSrs() {
        return srs;
    }

    public String getSrsid() {
        return srsid;
    }

    public String getDatapath() {
        return datapath;
    }

    public Team getTeam1() {
        return team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public Header getHeader() {
        return header;
    }

    public Miniscore getMiniscore() {
        return miniscore;
    }

    public static class Team {
        private String id;
        private String sName;
        private String name;

        public String getId() {
            return id;
        }

        /**
         * getsName is the bean getter for sName, not a verb.
         */
        public String getsName() {
            return sName;
        }

        public String getName() {
            return name;
        }
    }

    public static class Header {
        private String mnum;
        private String addnStatus;
        private String status;
        private String mchState;
        private String mchDesc;

        public String getMnum() {
            return mnum;
        }

        public String getAddnStatus() {
            return addnStatus;
        }

        public String getStatus() {
            return status;
        }

        public String getMchState() {
            return mchState;
        }

        public String getMchDesc() {
            return mchDesc;
        }
    }

    public static class Miniscore {
        /**
         * In the list test a match where team 2 is batting still shows team 1's 176/7 (20.0) first
         * and team 2's 120/3 (14.2) second, so the rows are not ordered by who bats.
         */
        private String batteamid;
        private String batteamscore;
        private String overs;
        /**
         * The list test's match without this value hides the second score row.
         */
        private String bowlteamscore;
        private String bowlteamovers;

        public String getBatteamid() {
            return batteamid;
        }

        public String getBatteamscore() {
            return batteamscore;
        }

        public String getOvers() {
            return overs;
        }

        public String getBowlteamscore() {
            return bowlteamscore;
        }

        public String getBowlteamovers() {
            return bowlteamovers;
        }
    }
}
