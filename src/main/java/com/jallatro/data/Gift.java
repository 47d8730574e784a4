/*
 * Public-field record holding a gift's name, from, count and state.
 */
package com.jallatro.data;

public final class Gift {
	public String name;
	public String from;
	public int count;
	public int state;
}
