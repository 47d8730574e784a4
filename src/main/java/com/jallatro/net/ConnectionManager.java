/*
 * Front end for outgoing and incoming messages. Each send method checks whether the current
 * connection is up on ip. If it is, the message goes straight onto the MessageSender queue. If
 * not, a ConnectTask thread calls open and then enqueue. Inbound strings pass through dispatch,
 * which posts them to MessageHandler to be checked against the single filter and then the
 * listeners. reset closes the link and stops the sender, and open resets before each new connect.
 */
package com.jallatro.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * ConnectionManager -- manages network messages and dispatch.
 */
public final class ConnectionManager {
    public String ip = "203.0.113.10";
    /**
     * Kept as text and parsed in open, where an unparsable value becomes port 0.
     */
    public String port = "29999";
    public String backupPort = "30000";

    /**
     * MessageFilter entries that MessageHandler checks in order. replaceFilter keeps at most one
     * entry per equals.
     */
    ArrayList listeners = new ArrayList();

    /** Handler that delivers incoming messages on the creating thread. */
    Handler handler = new MessageHandler(this);

    /** Message filter. */
    public MessageFilter filter;

    /** Connector -- manages socket lifecycle and message dispatch. */
    private Connector connector = new Connector();

    /**
     * Duplicates are collected first so the list is not changed while it is being iterated.
     * Re-adding an equal filter moves it to the end.
     */
    private void replaceFilter(MessageFilter newFilter) {
        ArrayList duplicates = new ArrayList();
        for (MessageFilter existing : (ArrayList<MessageFilter>) this.listeners) {
            if (existing.equals(newFilter)) {
                duplicates.add(existing);
            }
        }
        this.listeners.removeAll(duplicates);
        this.listeners.add(newFilter);
    }

    /**
     * Check whether the connection is alive and on the target host.
     * Returns false when socket/connection is null or broken.
     */
    private boolean isConnectedTo(String host) {
        // A current connection with a null host makes equals throw, which is caught and reported
        // as not connected.
        try {
            if (this.connector != null && this.connector.current != null
                    && this.connector.current.host.equals(host)) {
                return this.connector.current.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Enqueue a message for the sender thread.
     * Creates sender lazily, starts if not running, then adds to pending.
     */
    final void enqueue(String message) {
        try {
            // The sender binds to whichever connection is current when it is created. reset clears
            // it so the next enqueue binds the new connection.
            if (this.connector.sender == null) {
                this.connector.sender = new MessageSender(this.connector.current);
            }
            // Restarts the loop after it stopped itself on a disconnect. start does nothing while
            // the loop is running.
            if (!this.connector.sender.running) {
                this.connector.sender.start();
            }
            this.connector.sender.pending.add(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addFilter(MessageFilter messageFilter) {
        replaceFilter(messageFilter);
    }

    public final void sendMessage(String message) {
        if (!isConnectedTo(this.ip)) {
            ConnectTask task = new ConnectTask(this);
            task.message = message;
            new Thread(task).start();
        } else {
            enqueue(message);
        }
    }

    public final void sendWithFilter(String message, MessageFilter messageFilter) {
        if (messageFilter != null) {
            // A null filter leaves the previous one in place.
            this.filter = messageFilter;
        }
        if (!isConnectedTo(this.ip)) {
            ConnectTask task = new ConnectTask(this);
            task.message = message;
            new Thread(task).start();
        } else {
            enqueue(message);
        }
    }

    public final void reset(boolean clearCallbacks) {
        try {
            if (this.connector.current != null) {
                this.connector.current.close();
            }
            if (this.connector.sender != null) {
                // Only clears the flag, and SendLoop exits on its next check.
                this.connector.sender.running = false;
            }
            this.connector.sender = null;
            if (clearCallbacks) {
                android.util.Log.v("conn", "clearMessageProcessor");
                this.listeners.clear();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final boolean open() {
        int connResult = 0;
        boolean success = false;
        // A link that an earlier connect thread opened is kept, with its sender.
        if (isConnectedTo(this.ip)) {
            return true;
        }
        // Drops the old connection and sender first. connector.connect then blocks the calling
        // thread for up to 80 polls of 500 ms.
        reset(false);
        android.util.Log.v("openConn", "type=2");
        int portNumber = CommonUtils.parseIntOrZero(this.port);
        try {
            connResult = this.connector.connect(this.ip, portNumber);
        } catch (Exception exception) {
            exception.printStackTrace();
            connResult = 0;
        }
        android.util.Log.v("openConn", "建立soceket连接" + connResult);
        if (connResult == 0) {
            android.util.Log.v("conn", "connResult Nok");
            success = false;
        } else {
            android.util.Log.v("conn", "connResult ok");
            success = true;
        }
        return success;
    }

    public final void sendAndAddFilter(String message, MessageFilter messageFilter) {
        replaceFilter(messageFilter);
        if (!isConnectedTo(this.ip)) {
            ConnectTask task = new ConnectTask(this);
            task.message = message;
            new Thread(task).start();
        } else {
            enqueue(message);
        }
    }

    public final boolean dispatch(String message) {
        boolean handled = true;
        // A "9&" message sets keepAlive, which enables the idle keep-alive, and sends one "8"
        // at once.
        if (message.startsWith("9&")) {
            GameContext.getInstance().keepAlive = true;
            enqueue("8");
        }
        Message handlerMessage = new Message();
        handlerMessage.getData().putString("msg", message);
        this.handler.sendMessage(handlerMessage);
        // These prefixes make dispatch return false, though they are still posted to the handler
        // like every other message.
        if (message.startsWith("4&") || message.startsWith("2&")
                || message.startsWith("108&") || message.startsWith("16&")
                || message.startsWith("109&")) {
            handled = false;
        }
        return handled;
    }
}
