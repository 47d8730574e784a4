/*
 * Worker loop owned by a MessageSender that repeats every 40 ms while running is set. Each pass
 * checks for a dropped link and may raise a timeout notice. It then sends at most one queued
 * message or a keep-alive, reads any async reply, and dispatches everything in outbox through
 * flushParts.
 */
package com.jallatro.net;

/**
 * SendLoop -- sends queued messages and collects responses while the sender runs.
 */
final class SendLoop implements Runnable {

    /** The sender whose state this loop drives. */
    final MessageSender owner;

    SendLoop(MessageSender messageSender) {
        this.owner = messageSender;
    }

    public final void run() {
        // The timeout is measured from the start of this loop, not from an earlier run.
        this.owner.lastReceiveTime = System.currentTimeMillis();
        long lastSendMark = 0;
        while (this.owner.running) {
            // The type=3 notice is flushed before the loop exits so that listeners learn of the
            // drop.
            if (!this.owner.connection.connected) {
                this.owner.connection.outbox.add("175&type=3&msg=连接中断");
                this.owner.running = false;
                this.owner.flushParts();
                break;
            }
            // Fires at most once per timeoutMs. With no traffic for 70 s and no earlier warning,
            // it adds time=70. flushParts does not count type=6 notices as traffic, so they never
            // reset lastReceiveTime.
            if (System.currentTimeMillis() - this.owner.lastReceiveTime > this.owner.timeoutMs && System.currentTimeMillis() - this.owner.lastWarnTime > this.owner.timeoutMs) {
                this.owner.connection.outbox.add(("175&type=6&msg=连接超时&time=" + (System.currentTimeMillis() - this.owner.lastReceiveTime) / 1000));
                this.owner.lastWarnTime = System.currentTimeMillis();
            }
            try {
                if (!this.owner.pending.isEmpty()) {
                    String msg = (String) this.owner.pending.elementAt(0);
                    this.owner.connection.send(msg);
                    // Removed only after send returns, so a message whose send throws stays at the
                    // head for the next pass.
                    this.owner.pending.removeElementAt(0);
                    lastSendMark = System.currentTimeMillis();
                } else {
                    // The keep-alive "8" is sent only with a non-empty uiv, more than sendInterval
                    // (3000 ms) idle, and keepAlive set.
                    if (!GameContext.getInstance().getUserInfo().uiv.equals("") && System.currentTimeMillis() - lastSendMark > this.owner.sendInterval && GameContext.getInstance().keepAlive) {
                        this.owner.connection.send("8");
                        lastSendMark = System.currentTimeMillis();
                    }
                }
                if (this.owner.connection.isAsync()) {
                    this.owner.connection.outbox.add(this.owner.connection.receive());
                }
                this.owner.flushParts();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(40);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        this.owner.running = false;
    }
}
