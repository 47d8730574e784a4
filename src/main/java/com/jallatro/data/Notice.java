/*
 * Holds a text and a priority; a new notice has empty text and priority -1.
 */
package com.jallatro.data;

public class Notice {
	public String text;
	public int priority;

	public Notice() {
		this.text = "";
		this.priority = -1;
	}
}
