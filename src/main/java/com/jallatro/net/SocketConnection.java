/*
 * TCP form of BaseConnection in which each message is one writeUTF frame. exchange tags outgoing
 * text with the user's uid and uiv, plus asy=1 in async mode, and writes it. It then returns
 * whatever reply is already buffered (async) or blocks for one (sync). receive polls for one frame
 * without sending. Failures close the socket and report null, which BaseConnection.send turns into
 * a disconnect notice.
 */
package com.jallatro.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * SocketConnection -- TCP socket connection adapter.
 */
public final class SocketConnection extends BaseConnection {

    private Socket socket;

    /** Socket output stream. */
    DataOutputStream output;

    /** Socket input stream. */
    DataInputStream input;

    /** Connect timeout (ms); the read timeout is twice this. */
    int timeout;

    /**
     * Constructs the SocketConnection.
     */
    public SocketConnection() {
        this.output = null;
        this.input = null;
        // Connect timeout in ms. open sets the read timeout to twice this value, 40000 ms.
        this.timeout = 20000;
        this.asyncSupported = true;
        enableAsync();
    }

    /**
     * Can only lower the flag and never sets connected back to true.
     */
    public final boolean isConnected() {
        if (this.socket != null && !this.socket.isConnected()) {
            this.connected = false;
        }
        return this.connected;
    }

    final String exchange(String msg) {
        String result = null;
        if (this.socket != null && !this.socket.isConnected()) {
            this.connected = false;
        }
        try {
            // An empty message is a poll. In async mode it returns one buffered frame, or "" when
            // none is waiting.
            if (msg == null || msg.equals("")) {
                if (isAsync()) {
                    if (this.input.available() > 0) {
                        result = this.input.readUTF();
                    } else result = "";
                }
                return result;
            }
            // uid and uiv are inserted before "&url=" so the url part stays last. With uid 7 and
            // uiv k, "5&a=1&url=x" becomes "5&a=1&uid=7&uiv=k&asy=1&url=x".
            if (msg.indexOf("&url=") >= 0) {
                String prefix = msg.substring(0, msg.indexOf("&url=")) + "&uid=" + GameContext.getInstance().getUserInfo().uid + "&uiv=" + GameContext.getInstance().getUserInfo().uiv;
                if (isAsync()) {
                    prefix = prefix + "&asy=1";
                }
                msg = prefix + msg.substring(msg.indexOf("&url="), msg.length());
            } else if (msg.indexOf("122&") == 0 || msg.indexOf("120&") == 0) {
                if (isAsync()) {
                    msg = msg + "&asy=1";
                }
            } else {
                msg = msg + "&uid=" + GameContext.getInstance().getUserInfo().uid + "&uiv=" + GameContext.getInstance().getUserInfo().uiv;
                if (isAsync()) {
                    msg = msg + "&asy=1";
                }
            }
            // writeUTF sends a two-byte length followed by modified UTF-8, so a message over 65535
            // encoded bytes throws and lands in the generic catch.
            this.output.writeUTF(msg);
            this.output.flush();
            if (isAsync()) {
                if (this.input.available() > 0) {
                    result = this.input.readUTF();
                } else result = "";
            } else {
                // Sync mode blocks for the reply up to the 40 s read timeout.
                result = this.input.readUTF();
            }
        } catch (EOFException e2) {
            android.util.Log.v("Connection", "error.eofexception" + e2);
            e2.printStackTrace();
            close();
            this.connected = false;
        } catch (SocketTimeoutException e3) {
            android.util.Log.v("Connection", "error.sockettimeoutException" + e3);
            e3.printStackTrace();
            result = "";
        } catch (Exception e4) {
            android.util.Log.v("Connection", "error.exception" + e4);
            e4.printStackTrace();
            close();
        }
        return result;
    }

    final String receive() {
        String str = null;
        try {
            // Returns null when nothing is buffered or on error. SendLoop adds that null to
            // outbox, and flushParts skips it.
            if (this.input != null && this.input.available() > 0) {
                str = this.input.readUTF();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
        return str;
    }

    public final void close() {
        this.connected = false;
        // Each resource is released in its own try, so one failure does not skip the rest. The
        // fields are nulled so that receive sees the closed state.
        try {
            if (this.socket != null) {
                this.socket.shutdownInput();
                this.socket.shutdownOutput();
                this.socket.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.socket = null;
        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        this.output = null;
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        this.input = null;
    }

    public final boolean open() {
        // Set before connecting and cleared on any failure, so the return value is the outcome.
        this.connected = true;
        try {
            this.socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            android.util.Log.v("socket:", host + ":" + port);
            this.socket.connect(socketAddress, this.timeout);
            this.socket.setSoTimeout(this.timeout * 2);
            this.socket.setReceiveBufferSize(16384);
            this.socket.setSendBufferSize(16384);
            this.socket.setKeepAlive(true);
            this.input = new DataInputStream(this.socket.getInputStream());
            this.output = new DataOutputStream(this.socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
            this.connected = false;
        }
        return this.connected;
    }
}
