/*
 * Constants the client sends or compares; defaultMode and teamMode alias the individual and team
 * codes, so changing a code changes both names.
 */
package com.jallatro.net;

/**
 * GameConstants -- match modes, item ids and room size shared by the client and the game server.
 */
public final class GameConstants {
    /** Individual match (sent as matchmodel). */
    public static final String typeCode4 = "4";
    /** Team match (sent as matchmodel). */
    public static final String typeCode5 = "5";
    /**
     * Starts in the individual mode.
     */
    public static final String defaultMode = typeCode4;
    /** The mode GameData.isTeamMode tests for: the team match. */
    public static final String teamMode = typeCode5;
    /** Name of the game-server entry of the 122 list that the game-server login (27) uses. */
    public static final String matchMode = "caronline";
    /** Item ids. */
    public static final String subtypeCode4101 = "4101";
    public static final String subtypeCode4102 = "4102";
    public static final String subtypeCode4103 = "4103";
    public static final String subtypeCode4104 = "4104";
    /** Seats in a room. */
    public static final int maxPlayers = 8;
}
