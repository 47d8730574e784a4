/*
 * Talks to the server in writeUTF frames, as the client does. await keeps every frame piece it
 * reads, split at '|', in inbox. A message skipped while looking for one prefix therefore stays
 * there for a later await.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

/**
 * Test support: a second player that talks to the stand-in server over its own socket, in the
 * wire form the client uses (one writeUTF per message; replies may be joined by '|').
 */
public final class Peer {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final LinkedList<String> inbox = new LinkedList<String>();
    public int uid;

    public Peer(GameServer server) throws IOException {
        socket = new Socket("127.0.0.1", server.getPort());
        // Each read waits at most 5 s, so await throws SocketTimeoutException instead of hanging
        // when the expected message never comes.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    /** Registers a new account under this name and logs it in. */
    public Peer register(String name, String pwd) throws IOException {
        send("120&type=0");
        // The uid is taken from the uid0= field of the 120&type=1 reply, so "...uid0=42..." gives
        // 42.
        uid = Integer.parseInt(await("120&type=1").replaceAll(".*uid0=(\\d+).*", "$1"));
        send("120&type=2&uid=" + uid + "&pwd=" + pwd + "&sex=1&name=" + name);
        await("122&ok=1");
        return this;
    }

    public void send(String msg) throws IOException {
        out.writeUTF(msg);
        out.flush();
    }

    /** Returns the first message (received now or before) that starts with prefix. */
    public String await(String prefix) throws IOException {
        while (true) {
            for (String m : inbox) {
                if (m.startsWith(prefix)) {
                    // Returning right after the remove avoids a ConcurrentModificationException
                    // from the for-each.
                    inbox.remove(m);
                    return m;
                }
            }
            for (String part : in.readUTF().split("\\|")) {
                // Empty pieces from a leading, trailing or doubled '|' are skipped.
                if (part.length() > 0) {
                    inbox.add(part);
                }
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
