/*
 * Abstract connection that SendLoop drives: send runs one request through the subclass's exchange
 * and queues the reply in outbox, where MessageSender.flushParts splits and dispatches it before
 * clearing it.
 */
package com.jallatro.net;

import java.util.Vector;

/**
 * BaseConnection -- abstract base class for networking connections.
 */
public abstract class BaseConnection {
    public String host;
    public int port;
    public int type;
    Vector outbox = new Vector();

    public boolean connected = false;

    private boolean async = true;
    public boolean asyncSupported = true;

    public long lastActive = 0;

    /**
     * A null reply means the exchange failed: the link is marked down and closed, and a type=2
     * notice is queued instead. An empty reply queues nothing.
     */
    public final void send(String str) {
        String response = exchange(str);
        if (response == null) {
            this.connected = false;
            close();
            this.outbox.add("175&type=2&msg=连接中断");
        } else if (response.length() > 0) {
            this.outbox.add(response);
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    abstract String exchange(String str);

    public final void enableAsync() {
        this.async = true;
        if (this.async && !this.asyncSupported) {
            this.async = false;
        }
    }

    public final boolean isAsync() {
        return this.async;
    }

    abstract String receive();

    abstract void close();

    public abstract boolean open();
}
