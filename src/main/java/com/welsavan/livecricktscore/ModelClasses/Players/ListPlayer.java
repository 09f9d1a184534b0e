/*
 * One player in the popular-players reply: the player's id and full name, plus the team's name and
 * id.
 */
package com.welsavan.livecricktscore.ModelClasses.Players;

public class ListPlayer {
    private String id;
    private String fullName;
    private String teamName;
    private String teamId;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamId() {
        return teamId;
    }
}
