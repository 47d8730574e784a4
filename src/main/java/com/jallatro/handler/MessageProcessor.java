/*
 * Base for reply handlers holding either a ConnectionCallback or a ResultListener, one per
 * constructor; dispatchEvent forwards to the callback and only logs an error when none was given.
 */
package com.jallatro.handler;

import android.util.Log;

import com.jallatro.net.ConnectionCallback;

public abstract class MessageProcessor {

	ConnectionCallback handler;
	ResultListener listener;
	
	public MessageProcessor(ConnectionCallback handler) {
		this.handler = handler;
	}
	
	public MessageProcessor(ResultListener listener) {
		this.listener = listener;
	}
	
	public final void dispatchEvent(String event, int result, String message) {
		if(handler != null) {
			handler.onResult(event, result, message);
		}
		else {
			Log.e("AMessageProcessor:error", event + "|doEvent=null");
		}
	}
}
