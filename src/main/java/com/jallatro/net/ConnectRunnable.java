/*
 * Worker that Connector.connect starts. It builds the connection, copies the target into it and
 * opens it, then writes 1 or 0 to holder.result, which connect polls.
 */
package com.jallatro.net;

/**
 * ConnectRunnable -- creates and opens the connection, then records the result.
 */
final class ConnectRunnable implements Runnable {
    final Connector holder;
    final int type;

    /** Remote host address. */
    final String host;
    final int port;

    ConnectRunnable(Connector connector, String ip, int port) {
        this.holder = connector;
        // Fixed at 2, so run always builds a SocketConnection.
        this.type = 2;  // Socket mode
        this.host = ip;
        this.port = port;
    }

    public final void run() {
        if (this.type == 2) {
            this.holder.current = new SocketConnection();
        } else {
            this.holder.current = new ServerRequest();
        }
        this.holder.current.type = this.type;
        this.holder.current.host = this.host;
        this.holder.current.port = this.port;
        // open blocks this worker thread, not the thread that called connect.
        if (this.holder.current.open()) {
            this.holder.result = 1;
        } else {
            this.holder.result = 0;
        }
    }
}
