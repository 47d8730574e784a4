package com.jallatro.net;

/**
 * Connector -- holds the current connection and its sender.
 */
public final class Connector {
    public BaseConnection current;

    /** Sender bound to the current connection. */
    MessageSender sender;

    /** Result: -1 = pending, 0 = failed, 1 = success. */
    volatile int result = -1;

    /**
     * Reuses an existing matching connection, or closes and creates new.
     */
    public final int connect(String ip, int port) {
        // Reuses the connection only if it is connected, on the same host and port, and of type 2.
        if (this.current != null) {
            if (this.current.connected && this.current.host.equals(ip)
                    && this.current.port == port && this.current.type == 2) {
                return 1;
            }
            if (this.current.connected) {
                this.current.close();
            }
        }
        this.current = null;
        this.sender = null;
        this.result = -1;
        ConnectRunnable connectRunnable = new ConnectRunnable(this, ip, port);
        new Thread(connectRunnable).start();
        int connectResult = 0;
        // Waits up to 80 × 500 ms = 40 s. On timeout it returns 0, but the connect thread keeps
        // running and may still set current later.
        for (int i = 0; i < 80; i++) {
            if (this.result >= 0) {
                connectResult = this.result;
                break;
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connectResult;
    }
}
