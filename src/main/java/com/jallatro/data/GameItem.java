/*
 * Public-field item record; new items start with level 1, state 0 and enabled 1.
 */
package com.jallatro.data;

public final class GameItem {
	public String name;
	public int price;
	public int level = 1;
	public String imageUrl;
	public String code;
	public int count;
	public String description;
	public int state = 0;
	public int enabled = 1;
}
