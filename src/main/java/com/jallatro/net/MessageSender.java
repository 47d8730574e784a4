package com.jallatro.net;

import java.util.Vector;

/**
 * MessageSender -- background sender thread with timeout monitoring.
 */
public final class MessageSender {

    /**
     * Messages waiting to be sent. SendLoop sends the head and removes it only after send returns.
     */
    public Vector pending = new Vector();

    /** Whether the worker thread is actively running. */
    public boolean running;

    /** Interval (ms) after which an idle loop sends a keep-alive. */
    long sendInterval;

    /** Timestamp of the last received message other than a timeout notice. */
    long lastReceiveTime;

    /** Timestamp of last idle warning. */
    long lastWarnTime;

    /**
     * After this long without a non-timeout message, SendLoop queues one timeout notice per
     * period.
     */
    long timeoutMs = 60000; // 60s

    /** Reference to the connection for send/receive. */
    BaseConnection connection;

    /** Worker thread for the send loop. */
    private Thread thread;

    /** Lifecycle runnable for the send loop. */
    private Runnable loop;

    /** Constant interval (ms); not read anywhere. */
    private final long reconnectInterval = 3000;

    /** Split network message buffer. */
    public Vector parts = new Vector();

    /**
     * Constructs the sender.
     */
    public MessageSender(BaseConnection connection) {
        this.sendInterval = 3000;
        this.lastReceiveTime = 0;
        this.lastWarnTime = 0;
        this.timeoutMs = 60000;
        this.loop = new SendLoop(this);
        this.parts = new Vector();
        this.connection = connection;
        this.sendInterval = 3000;
    }

    /**
     * Splits every outbox string on "|", dropping empty pieces, and dispatches each piece in
     * order. Then it empties the outbox. For example "a|b||c" dispatches a, b and c.
     */
    public final void flushParts() {
        boolean traffic = false;
        for (int i = 0; i < connection.outbox.size(); i++) {
            String received = (String) connection.outbox.elementAt(i);
            // Null entries, such as a receive that found nothing, are skipped.
            if (received != null && received.length() != 0) {
                String str = "|";
                int n = str.length();
                int m = 0;
                int mark = 0;
                while (m < received.length()) {
                    m = received.indexOf(str, mark);
                    if (m == -1) {
                        String value = received.substring(mark);
                        if (value.length() > 0)
                            this.parts.addElement(value);
                        break;
                    }
                    if (m > 0) {
                        String value = received.substring(mark, m);
                        if (value.length() > 0)
                            this.parts.addElement(value);
                    }
                    mark = m + n;
                }
            }
            while (this.parts.size() > 0) {
                String piece = (String) this.parts.elementAt(0);
                // Timeout notices do not count as traffic. If they did, the first warning would
                // reset the timer and hide the stall.
                if (!piece.startsWith("175&type=6")) {
                    traffic = true;
                }
                // Pieces are dropped without dispatch while there is no GameContext instance.
                if (GameContext.getInstance() != null) {
                    GameContext.getInstance().getServerConfig().dispatch(piece);
                }
                this.parts.remove(piece);
            }
        }
        if (traffic) {
            this.lastReceiveTime = System.currentTimeMillis();
        }
        connection.outbox.clear();
    }

    /** Starts the send loop thread unless it is already running. */
    public final void start() {
        // A stopped loop gets a fresh thread. A loop that is still running is left alone.
        if (this.thread == null || !this.running) {
            this.running = true;
            this.thread = new Thread(this.loop);
            this.thread.start();
        }
    }
}
