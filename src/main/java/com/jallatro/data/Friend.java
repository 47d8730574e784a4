/*
 * Plain data holder; only name has a non-null default, the empty string.
 */
package com.jallatro.data;

/**
 * Friend -- one game-server entry of the login reply (gs0_*).
 */
public final class Friend {
	public int id;
	public String name = "";
	public int img;
	public String serverIp;
	public String p1;
	public String p2;
	public int limit;
	public String bishaiFlag;
	public String count;
}
