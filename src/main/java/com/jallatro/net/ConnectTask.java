package com.jallatro.net;

/**
 * ConnectTask -- opens the connection, then enqueues the message or reports the failure.
 */
final class ConnectTask implements Runnable {

    /** The owner. */
    final ConnectionManager owner;

    /** The message. */
    String message;

    ConnectTask(ConnectionManager connectionManager) {
        this.owner = connectionManager;
    }

    public final void run() {
        // One connect thread at a time: a later one finds the link the earlier one opened and
        // queues its message on the same sender.
        synchronized (this.owner) {
            // On failure the notice goes through dispatch so handlers see it on the handler thread.
            if (!this.owner.open()) {
                this.owner.dispatch("175&type=1&msg=" + GameContext.networkFailMsg);
            } else if (this.message != null && !this.message.equals("")) {
                this.owner.enqueue(this.message);
            }
        }
    }
}
