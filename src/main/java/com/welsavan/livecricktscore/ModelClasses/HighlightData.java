/*
 * Holds one innings' highlights in four lists, one per category, each typed by an empty subclass
 * of Event so the category is carried by the type. Items are built through the public fields: a
 * create method swaps in a new, blank item, and nothing here copies that item into a list.
 */
package com.welsavan.livecricktscore.ModelClasses;

import java.util.ArrayList;

/**
 * The highlights of one innings, by category. A category the innings lacks stays an empty list.
 */
public class HighlightData {
    private String innings;
    private ArrayList<Wickets> wicketsArrayList = new ArrayList<>();
    private ArrayList<Fours> foursArrayList = new ArrayList<>();
    private ArrayList<Sixes> sixesArrayList = new ArrayList<>();
    private ArrayList<Others> othersArrayList = new ArrayList<>();
    /**
     * The item being filled; each create call starts a new one.
     */
    public Wickets wickets;
    /**
     * These fields play the same role as wickets, for the other three categories.
     */
    public Fours fours;
    public Sixes sixes;
    public Others others;

    public String getInnings() {
        return innings;
    }

    public void setInnings(String innings) {
        this.innings = innings;
    }

    public ArrayList<Wickets> getWicketsArrayList() {
        return wicketsArrayList;
    }

    /**
     * Replaces the list outright; passing null makes the getter return null instead of an empty
     * list.
     */
    public void setWicketsArrayList(ArrayList<Wickets> wicketsArrayList) {
        this.wicketsArrayList = wicketsArrayList;
    }

    public ArrayList<Fours> getFoursArrayList() {
        return foursArrayList;
    }

    public void setFoursArrayList(ArrayList<Fours> foursArrayList) {
        this.foursArrayList = foursArrayList;
    }

    public ArrayList<Sixes> getSixesArrayList() {
        return sixesArrayList;
    }

    public void setSixesArrayList(ArrayList<Sixes> sixesArrayList) {
        this.sixesArrayList = sixesArrayList;
    }

    public ArrayList<Others> getOthersArrayList() {
        return othersArrayList;
    }

    public void setOthersArrayList(ArrayList<Others> othersArrayList) {
        this.othersArrayList = othersArrayList;
    }

    public void createWicket() {
        // This only replaces the field; the earlier item stays reachable only if it was added to
        // wicketsArrayList.
        wickets = new Wickets();
    }

    public void createFours() {
        fours = new Fours();
    }

    public void createSixes() {
        sixes = new Sixes();
    }

    public void createOthers() {
        others = new Others();
    }

    /**
     * One ball of commentary: the over and ball, an optional header and the commentary text.
     */
    public static class Event {
        private String header;
        private String commtxt;
        /**
         * Over and ball as text, such as "0.4" in the matches test.
         */
        private String ballno;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getCommtxt() {
            return commtxt;
        }

        public void setCommtxt(String commtxt) {
            this.commtxt = commtxt;
        }

        public String getBallno() {
            return ballno;
        }

        public void setBallno(String ballno) {
            this.ballno = ballno;
        }
    }

    /**
     * These subclasses add nothing to Event; they exist so that each list holds its own type.
     */
    public static class Wickets extends Event {
    }

    public static class Fours extends Event {
    }

    public static class Sixes extends Event {
    }

    public static class Others extends Event {
    }
}
