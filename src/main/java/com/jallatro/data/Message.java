/*
 * Plain data holder with four public fields and no behaviour.
 */
package com.jallatro.data;

/**
 * Message record whose fields start at Java defaults: null and 0.
 */
public final class Message {
	public int id;
	public String sender;
	public String content;
	public int type;
}
