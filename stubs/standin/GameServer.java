/*
 * Stand-in for the game's socket server (the client's ConnectionManager talks to it). Plain Java:
 * TCP on 127.0.0.1, each message read and written with DataInput/DataOutputStream UTF frames
 * (several replies to one request go in one frame joined by '|', which the client splits).
 * It answers every command the client sends in the form the client parses, computed from the
 * request and its own state: accounts and passwords, logins, rooms with seats (free seats run by
 * computer drivers), items and prices, gold and points, lottery, and rank lists.
 * Replies with no parser in the client (109, 148, 105 needgold) follow com.jallatro.net.MessageDispatcher.
 * Start: GameServer.start(port) (0 = any free port); the client is pointed at it with the system
 * properties car3d.server.host / car3d.server.port.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class GameServer {
    /** Item ids, names and prices (price is for bcount units). 4101-4104 race items, 4105-4108 cars. */
    static final String[] ITEM_IDS = {"4101", "4102", "4103", "4104", "4105", "4106", "4107", "4108"};
    static final String[] ITEM_NAMES = {"极速飞驰", "烈火飞弹", "双雷飞弹", "暗影地雷", "兰博基尼", "法拉利", "帕加尼", "布加迪"};
    static final int[] ITEM_PRICES = {1500, 2000, 3000, 1200, 50000, 100000, 250000, 500000};
    static final int[] ITEM_BUNDLES = {1, 1, 1, 1, 1, 1, 1, 1};
    /** Lottery prizes (1-based award = index + 1): gold, points, or item id and count. */
    static final int[] PRIZE_GOLD = {0, 0, 0, 20, 0, 5, 0, 0, 0, 0, 0, 0, 0, 100, 50, 0, 0, 0};
    static final int[] PRIZE_POINTS = {0, 50000, 0, 0, 0, 0, 5000, 0, 2000, 0, 0, 0, 0, 0, 0, 20000, 0, 0};
    static final String[] PRIZE_ITEM = {"", "", "4103", "", "4101", "", "", "4104", "", "4102", "", "", "", "", "", "", "*", "*"};
    static final int[] PRIZE_COUNT = {0, 0, 3, 0, 3, 0, 0, 3, 0, 3, 0, 0, 0, 0, 0, 0, 5, 2};
    /** Prizes a draw can give (the cheap ones). */
    static final int[] DRAWABLE = {3, 4, 5, 6, 7, 8, 9};
    static final int DRAW_PRICE = 10;
    /** Points given per gold coin exchanged (105): the client offers 1000 points a coin. */
    static final int POINTS_PER_GOLD = 1000;
    static final int SEATS = 8;
    /** The server's own start countdown (ms) from the last human joining a room. */
    static final long START_DELAY = 5000;
    static final String[] BOT_NAMES = {"小明", "阿飞", "雷霆", "疾风", "闪电", "飞鹰", "猎豹", "追风"};
    /** Entry fee (points) and prizes for places 1-3 of rooms "0", "1", "2"; other rooms are free. */
    static final int[] ROOM_FEES = {2000, 5000, 20000};
    static final int[][] ROOM_PRIZES = {{8000, 4000, 2400}, {20000, 10000, 6000}, {80000, 40000, 24000}};

    static final class Account {
        int uid;
        String pwd;
        String name;
        int sex;
        int img;
        int gold = 100;
        int points = 10000;
        int level = 1;
        String uiv = "";
        String deviceId = "";
        Map<String, Integer> items = new HashMap<String, Integer>();
        int freeDay = -1;
        int freeAward;
        int bestTime;
        int wins;
        Room room;
    }

    static final class Seat {
        Account user; // null for a computer driver
        Conn conn;
        String name;
        int uid;
        int sex;
        int img;
        int moto;
        int distance;
        float speed;
        float steering;
        int times;
        boolean loaded;
        boolean finished;
    }

    static final class Room {
        String key;
        String mode;
        int fee;
        int[] prizes = ROOM_PRIZES[0];
        int page;
        boolean started;
        long startTime;
        long lastJoin;
        Seat[] seats = new Seat[SEATS];
        int metre;
    }

    final class Conn implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        Account user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    String msg = in.readUTF();
                    List<String> replies = new ArrayList<String>();
                    synchronized (GameServer.this) {
                        handle(this, new Msg(msg), replies);
                    }
                    send(replies);
                }
            } catch (IOException e) {
                // client gone
            } finally {
                synchronized (GameServer.this) {
                    conns.remove(this);
                    if (user != null && user.room != null && !user.room.started) {
                        leave(user);
                    }
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        void send(List<String> replies) {
            if (replies.isEmpty()) {
                return;
            }
            StringBuilder frame = new StringBuilder();
            for (String r : replies) {
                if (frame.length() > 0) {
                    frame.append('|');
                }
                frame.append(r);
            }
            try {
                synchronized (out) {
                    out.writeUTF(frame.toString());
                    out.flush();
                }
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /** A request "cmd&k=v&...": the first value of a key wins. */
    static final class Msg {
        int cmd = -1;
        final Map<String, String> values = new HashMap<String, String>();

        Msg(String text) {
            String[] pieces = text.split("&", -1);
            try {
                cmd = Integer.parseInt(pieces[0]);
            } catch (NumberFormatException e) {
                cmd = -1;
            }
            for (int i = 1; i < pieces.length; i++) {
                int eq = pieces[i].indexOf('=');
                if (eq > 0 && !values.containsKey(pieces[i].substring(0, eq))) {
                    values.put(pieces[i].substring(0, eq), pieces[i].substring(eq + 1));
                }
            }
        }

        String get(String key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final ServerSocket server;
    private final Thread acceptThread;
    final List<Conn> conns = new ArrayList<Conn>();
    final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
    final Map<String, Room> rooms = new HashMap<String, Room>();
    int nextUid = 10001;
    int nextRoom = 1;
    final Random random = new Random();
    final java.util.Timer timer = new java.util.Timer("GameServer-start", true);

    private GameServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        Conn c = new Conn(s);
                        synchronized (GameServer.this) {
                            conns.add(c);
                        }
                        Thread t = new Thread(c, "GameServer-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "GameServer-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Stops listening and drops every client connection. */
    public void close() {
        timer.cancel();
        try {
            server.close();
        } catch (IOException e) {
        }
        synchronized (this) {
            for (Conn c : new ArrayList<Conn>(conns)) {
                try {
                    c.socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    Account findByName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    int owned(Account a, String item) {
        Integer n = a.items.get(item);
        return n == null ? 0 : n.intValue();
    }

    String balance(Account a) {
        return "109&gold=" + a.gold + "&gamemoney=" + a.points;
    }

    void handle(Conn conn, Msg m, List<String> out) {
        Account me = conn.user;
        switch (m.cmd) {
        case 120:
            register(conn, m, out);
            return;
        case 122:
            login(conn, m, out);
            return;
        case 9:
            out.add("9&ok=1");
            return;
        case 8:
            out.add("8&ok=1");
            return;
        default:
            break;
        }
        if (me == null) {
            if (m.cmd == 27) {
                out.add("27&ok=0&errinfo=请先登录");
            }
            return;
        }
        switch (m.cmd) {
        case 27:
            out.add("27&ok=1&score=" + me.points + "&level=" + me.level + "&sex=" + me.sex + "&prior=0");
            if (me.freeDay != today()) {
                me.freeAward = DRAWABLE[(me.uid + today()) % DRAWABLE.length] + 1;
                out.add("148&type=0&award=" + me.freeAward);
            }
            return;
        case 70:
            if (m.get("m").equals("2")) {
                String name = m.get("n");
                Account other = findByName(name);
                if (name.length() == 0 || (other != null && other != me)) {
                    out.add("70&ok=0&msg=昵称已被使用");
                } else {
                    me.name = name;
                    out.add("70&ok=1&msg=");
                }
            } else if (m.get("m").equals("3")) {
                if (!m.get("op").equals(me.pwd)) {
                    out.add("70&ok=0&msg=原密码错误");
                } else if (m.get("p").length() == 0) {
                    out.add("70&ok=0&msg=新密码不能为空");
                } else {
                    me.pwd = m.get("p");
                    out.add("70&ok=1&msg=");
                }
            }
            return;
        case 111: {
            int img = m.getInt("imgidx", -1);
            if (img >= 0 && img < 10) {
                me.img = img;
                out.add("111&imgidx=" + img);
            } else {
                out.add("111&imgidx=-1");
            }
            return;
        }
        case 72:
            items(me, m, out);
            return;
        case 105: {
            int djb = m.getInt("djb", 0);
            if (djb <= 0) {
                out.add("105&ok=1&msg=兑换数量错误");
            } else if (me.gold < djb) {
                out.add("105&ok=1&msg=金币不足");
            } else {
                me.gold -= djb;
                me.points += djb * POINTS_PER_GOLD;
                out.add("105&ok=0&gamemoney=" + me.points + "&gold=" + me.gold + "&msg=兑换成功,获得" + djb * POINTS_PER_GOLD + "积分");
            }
            return;
        }
        case 109:
            out.add(balance(me));
            return;
        case 148:
            lottery(me, m, out);
            return;
        case 79:
            ranks(me, m, out);
            return;
        case 40:
            room(conn, me, m, out);
            return;
        case 3:
            if (me.room != null) {
                leave(me);
            }
            out.add("3");
            return;
        case 400:
            raceData(me, m);
            return;
        case 402:
            useItem(me, m);
            return;
        case 404: {
            Room r = me.room;
            if (r != null) {
                StringBuilder sb = new StringBuilder("404&c=" + SEATS);
                for (int i = 0; i < SEATS; i++) {
                    sb.append("&moto").append(i).append('=').append(r.seats[i].moto);
                }
                out.add(sb.toString());
                if (r.started) {
                    // 404 comes when the race scene has loaded; it waits for this start gate
                    out.add("405");
                }
            }
            return;
        }
        default:
            return;
        }
    }

    void register(Conn conn, Msg m, List<String> out) {
        String type = m.get("type");
        if (type.equals("0")) {
            out.add("120&type=1&uid0=" + (nextUid++));
        } else if (type.equals("2")) {
            int uid = m.getInt("uid", 0);
            String name = m.get("name");
            if (uid <= 0 || accounts.containsKey(Integer.valueOf(uid))) {
                out.add("120&type=3&error=账号无效");
            } else if (name.length() == 0 || findByName(name) != null) {
                out.add("120&type=3&error=昵称已被使用");
            } else if (m.get("pwd").length() == 0) {
                out.add("120&type=3&error=密码不能为空");
            } else {
                Account a = new Account();
                a.uid = uid;
                a.pwd = m.get("pwd");
                a.name = name;
                a.sex = m.getInt("sex", 1);
                a.deviceId = m.get("deviceid");
                accounts.put(Integer.valueOf(uid), a);
                loggedIn(conn, a, out);
            }
        }
    }

    void login(Conn conn, Msg m, List<String> out) {
        String uid = m.get("uid");
        Account a;
        if (uid.length() == 0 && m.get("usesns").equals("deviceid")) {
            String device = m.get("snsuid");
            a = null;
            for (Account x : accounts.values()) {
                if (device.length() > 0 && x.deviceId.equals(device) && x.name.startsWith("游客")) {
                    a = x;
                }
            }
            if (a == null) {
                a = new Account();
                a.uid = nextUid++;
                a.pwd = String.valueOf(100000 + random.nextInt(900000));
                a.name = "游客" + a.uid;
                a.sex = m.getInt("sex", 0);
                a.deviceId = device;
                accounts.put(Integer.valueOf(a.uid), a);
            }
        } else {
            a = null;
            try {
                a = accounts.get(Integer.valueOf(uid));
            } catch (NumberFormatException e) {
                a = findByName(uid);
            }
            if (a == null) {
                out.add("122&ok=0&errinfo=账号不存在");
                return;
            }
            if (!a.pwd.equals(m.get("pwd"))) {
                out.add("122&ok=0&errinfo=密码错误");
                return;
            }
        }
        loggedIn(conn, a, out);
    }

    void loggedIn(Conn conn, Account a, List<String> out) {
        conn.user = a;
        a.uiv = Long.toHexString(random.nextLong() & 0xffffffffL);
        out.add("122&ok=1&uid=" + a.uid + "&upwd=" + a.pwd + "&uname=" + a.name + "&uiv=" + a.uiv
                + "&gold=" + a.gold + "&bp=0&imgidx=" + a.img
                + "&gs0_len=1&gs0_0=1&gs0_0_name=caronline&gs0_0_img=0&gs0_0_serverip=127.0.0.1"
                + "&gs0_0_p1=" + getPort() + "&gs0_0_p2=" + getPort()
                + "&gs0_0_limit=0&gs0_0_bishaiflag=0&gs0_0_count=" + conns.size());
        Room r = a.room;
        if (r != null && r.started) {
            // back into the running race
            int seat = seatOf(r, a);
            r.seats[seat].conn = conn;
            StringBuilder sb = new StringBuilder("25&runway=" + r.page + "&myTurn=" + seat + "&matchmodel=" + r.mode
                    + "&moto=" + r.seats[seat].moto + "&distance=" + r.metre + "&times=" + r.seats[seat].times);
            if (r.mode.equals("5")) {
                sb.append(teams(r, true));
            } else {
                for (int i = 0; i < SEATS; i++) {
                    Seat s = r.seats[i];
                    sb.append("&uid" + i + "=" + s.uid + "&uname" + i + "=" + s.name + "&usex" + i + "=" + s.sex
                            + "&img" + i + "=" + s.img + "&ts" + i + "=0&start" + i + "=0");
                }
            }
            out.add(sb.toString() + positions(r, true));
        }
    }

    void items(Account me, Msg m, List<String> out) {
        String type = m.get("type");
        if (type.equals("1")) {
            StringBuilder d = new StringBuilder(), n = new StringBuilder(), p = new StringBuilder(), t = new StringBuilder(),
                    memo = new StringBuilder(), c = new StringBuilder(), stock = new StringBuilder(), sell = new StringBuilder(),
                    bc = new StringBuilder();
            for (int i = 0; i < ITEM_IDS.length; i++) {
                String sep = i == 0 ? "" : ",";
                d.append(sep).append(ITEM_IDS[i]);
                n.append(sep).append("icon").append(ITEM_IDS[i]);
                p.append(sep).append(ITEM_PRICES[i]);
                t.append(sep).append(ITEM_NAMES[i]);
                memo.append(sep).append("P").append(ITEM_IDS[i]);
                c.append(sep).append(owned(me, ITEM_IDS[i]));
                stock.append(sep).append(999);
                sell.append(sep).append(1);
                bc.append(sep).append(ITEM_BUNDLES[i]);
            }
            out.add("72&type=1&d=" + d + "&n=" + n + "&m=" + p + "&t=" + t + "&memo=" + memo + "&c=" + c + "&p=" + stock
                    + "&usem=" + sell + "&bcount=" + bc);
        } else if (type.equals("3")) {
            String id = m.get("d");
            int count = m.getInt("c", 0);
            int k = indexOf(ITEM_IDS, id);
            if (k < 0 || count <= 0) {
                out.add("72&type=3&ok=0&d=" + id + "&msg=道具不存在");
            } else if (me.points < ITEM_PRICES[k] / ITEM_BUNDLES[k] * count) {
                out.add("72&type=3&ok=2&d=" + id + "&msg=积分不足");
            } else {
                me.points -= ITEM_PRICES[k] / ITEM_BUNDLES[k] * count;
                me.items.put(id, Integer.valueOf(owned(me, id) + count));
                out.add("72&type=3&ok=1&d=" + id + "&c=" + count + "&msg=购买成功");
                out.add(balance(me));
            }
        } else if (type.equals("5")) {
            String id = m.get("d");
            if (owned(me, id) <= 0) {
                out.add("72&type=5&ok=0&d=" + id + "&msg=道具数量不足");
            } else {
                me.items.put(id, Integer.valueOf(owned(me, id) - 1));
                out.add("72&type=5&ok=1&d=" + id + "&msg=");
            }
        }
    }

    static int indexOf(String[] a, String v) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(v)) {
                return i;
            }
        }
        return -1;
    }

    void givePrize(Account me, int award) {
        int k = award - 1;
        me.gold += PRIZE_GOLD[k];
        me.points += PRIZE_POINTS[k];
        if (PRIZE_ITEM[k].equals("*")) {
            for (int i = 0; i < 4; i++) {
                me.items.put(ITEM_IDS[i], Integer.valueOf(owned(me, ITEM_IDS[i]) + PRIZE_COUNT[k]));
            }
        } else if (PRIZE_ITEM[k].length() > 0) {
            me.items.put(PRIZE_ITEM[k], Integer.valueOf(owned(me, PRIZE_ITEM[k]) + PRIZE_COUNT[k]));
        }
    }

    void lottery(Account me, Msg m, List<String> out) {
        if (m.get("type").equals("0")) {
            int award = m.getInt("award", 0);
            if (me.freeDay == today() || award != me.freeAward) {
                out.add("148&type=0&submit=1&msg=今天已经抽过奖了");
            } else {
                me.freeDay = today();
                givePrize(me, award);
                out.add("148&type=0&submit=1&msg=免费抽奖成功");
                out.add(balance(me));
            }
        } else if (m.get("type").equals("1")) {
            if (me.gold < DRAW_PRICE) {
                out.add("148&type=1&success=1&gold=" + me.gold + "&msg=金币不足");
            } else {
                me.gold -= DRAW_PRICE;
                int award = DRAWABLE[random.nextInt(DRAWABLE.length)] + 1;
                givePrize(me, award);
                out.add("148&type=1&success=0&award=" + award + "&gold=" + me.gold + "&msg=抽奖成功");
                out.add(balance(me));
            }
        }
    }

    /** Top 10: 8 by gold and 12 by points (rows after ';'), 100 by best time and 101 by wins. */
    void ranks(Account me, Msg m, List<String> out) {
        final String type = m.get("type");
        final boolean byTime = type.equals("100");
        final boolean rows = type.equals("8") || type.equals("12");
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (rows || (byTime ? a.bestTime > 0 : a.wins > 0)) {
                list.add(a);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<Account>() {
            public int compare(Account x, Account y) {
                if (rows) {
                    return type.equals("8") ? y.gold - x.gold : y.points - x.points;
                }
                return byTime ? x.bestTime - y.bestTime : y.wins - x.wins;
            }
        });
        int count = Math.min(list.size(), 10);
        if (rows) {
            StringBuilder sb = new StringBuilder("79&type=" + type + "&c=" + count);
            for (Account a : list.subList(0, count)) {
                // 8: id,name,gold,name; 12: name,name,points
                sb.append(';').append(type.equals("8") ? a.uid + "," + a.name + "," + a.gold + "," + a.name
                        : a.name + "," + a.name + "," + a.points);
            }
            out.add(sb.toString());
            return;
        }
        StringBuilder sb = new StringBuilder("79&type=" + type + "&c=" + count + "&my=" + (list.indexOf(me) + 1));
        for (int i = 0; i < count; i++) {
            Account a = list.get(i);
            sb.append("&uname" + i + "=" + a.name + (byTime ? "&utime" + i + "=" + a.bestTime : "&ucount" + i + "=" + a.wins));
        }
        out.add(sb.toString());
    }

    int seatOf(Room r, Account a) {
        for (int i = 0; i < SEATS; i++) {
            if (r.seats[i].user == a) {
                return i;
            }
        }
        return -1;
    }

    Seat bot(int i) {
        Seat s = new Seat();
        s.uid = i + 1;
        s.name = BOT_NAMES[i];
        s.sex = i % 2;
        s.img = i % 10;
        s.moto = i % 5;
        s.speed = (24 + i) / 20f; // 1.2 to 1.55 a frame: a player's pace
        s.loaded = true;
        return s;
    }

    void room(Conn conn, Account me, Msg m, List<String> out) {
        int type = m.getInt("type", -1);
        Room r = me.room;
        if (type == 0 || type == 4) {
            String mode = type == 0 ? m.get("matchmodel") : "4";
            if (!mode.equals("4") && !mode.equals("5")) {
                out.add("40&type=0&ok=0&msg=比赛模式错误");
                return;
            }
            if (r != null) {
                leave(me);
            }
            int level = indexOf(new String[] {"0", "1", "2"}, m.get("room"));
            int fee = level >= 0 ? ROOM_FEES[level] : 0;
            if (me.points < fee) {
                out.add("40&type=0&ok=0&msg=积分不足,参赛费" + fee + "积分");
                out.add("105&needgold=" + ((fee - me.points + POINTS_PER_GOLD - 1) / POINTS_PER_GOLD) + "&msg=积分不足");
                return;
            }
            String key = m.get("room") + ":" + mode;
            r = rooms.get(key);
            if (r == null || r.started || freeSeat(r) < 0) {
                r = new Room();
                r.key = key;
                r.mode = mode;
                r.fee = fee;
                if (level >= 0) {
                    r.prizes = ROOM_PRIZES[level];
                }
                for (int i = 0; i < SEATS; i++) {
                    r.seats[i] = bot(i);
                }
                rooms.put(key, r);
            }
            int seat = freeSeat(r);
            Seat s = new Seat();
            s.user = me;
            s.conn = conn;
            s.uid = me.uid;
            s.name = me.name;
            s.sex = me.sex;
            s.img = me.img;
            r.seats[seat] = s;
            me.room = r;
            out.add("40&type=0&ok=1&msg=");
            broadcast(r, seats(r), conn);
            out.add(seats(r));
            out.add(load(r, seat));
            startLater(r);
        } else if (r == null && type != 9) {
            out.add("40&type=" + type + "&ok=0&msg=不在房间中");
        } else if (type == 1) {
            int page = m.getInt("runway", -1);
            if (page < 0 || page > 6) {
                out.add("40&type=1&ok=0&msg=赛道不存在");
            } else {
                r.page = page;
                broadcast(r, "40&type=1&ok=1&runway=" + page, null);
            }
        } else if (type == 2) {
            int team = m.getInt("team", -1);
            int target = -1;
            for (int i = team * 4; team >= 0 && team < 2 && i < team * 4 + 4; i++) {
                if (r.seats[i].user == null) {
                    target = i;
                    break;
                }
            }
            if (target < 0) {
                out.add("40&type=2&ok=0&msg=队伍已满");
            } else {
                int from = seatOf(r, me);
                Seat moved = r.seats[from];
                r.seats[from] = r.seats[target];
                r.seats[target] = moved;
                broadcast(r, "40&type=2&ok=1" + teams(r, false), null);
                broadcast(r, seats(r), null);
            }
        } else if (type == 3) {
            Seat s = r.seats[seatOf(r, me)];
            s.moto = m.getInt("moto", 0);
            s.loaded = true;
            boolean all = true;
            for (int i = 0; i < SEATS; i++) {
                all &= r.seats[i].loaded;
            }
            if (all && !r.started) {
                start(r);
            }
        } else if (type == 5) {
            finish(r, me, m.getInt("times", 0));
        } else if (type == 8) {
            if (m.get("mode").equals("2")) {
                int metre = m.getInt("metre", -1);
                if (metre <= 0) {
                    out.add("407&type=8&mode=2&ok=1&gamemoney=0&msg=距离错误");
                } else {
                    r.metre = metre;
                    int reward = metre / 10;
                    me.points += reward;
                    out.add("407&type=8&mode=2&ok=0&gamemoney=" + reward + "&msg=跑了" + metre + "米");
                }
            } else {
                out.add("407&type=8&mode=1&msg=距离赛结束,共" + r.metre + "米");
                r.metre = 0;
            }
        } else if (type == 9) {
            String mode = m.get("mode");
            if (mode.equals("1")) {
                int start = me.level - 1;
                StringBuilder sb = new StringBuilder("407&type=9&mode=1&start=" + start + "&count=" + (start + 3));
                for (int i = start; i < start + 3; i++) {
                    sb.append("&speed" + i + "=" + (1.0f + 0.1f * i) + "&usemoney" + i + "=" + 1000 * (i + 1)
                            + "&winmoney" + i + "=" + 2000 * (i + 1));
                }
                out.add(sb.toString());
            } else {
                int ai = m.getInt("ai", 0);
                if (mode.equals("2")) {
                    // entry fee for racing the computer driver ai
                    me.points = Math.max(0, me.points - 1000 * (ai + 1));
                    out.add("407&type=9&mode=2&gamemoney=" + me.points);
                } else {
                    // won against the computer driver ai
                    me.points += 2000 * (ai + 1);
                    out.add("407&type=9&mode=3&gamemoney=" + 2000 * (ai + 1));
                }
            }
        }
    }

    /**
     * A room starts when every human in it has chosen a car (40&type=3, which only the waiting room
     * sends), or else when the server's countdown ends START_DELAY ms after the last human joined:
     * the car choice and mode screens (selectCar, playmod) join and then wait for 20 without a 40&type=3.
     */
    void startLater(final Room r) {
        final long joined = r.lastJoin = System.currentTimeMillis();
        timer.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (GameServer.this) {
                    boolean anyone = false;
                    for (int i = 0; i < SEATS; i++) {
                        anyone |= r.seats[i].user != null;
                    }
                    if (anyone && !r.started && r.lastJoin == joined) {
                        start(r);
                    }
                }
            }
        }, START_DELAY);
    }

    void start(Room r) {
        r.started = true;
        r.startTime = System.currentTimeMillis();
        for (int i = 0; i < SEATS; i++) {
            if (r.seats[i].user != null) {
                r.seats[i].user.points -= r.fee;
            }
        }
        broadcast(r, "20&ok=1&runway=" + r.page, null);
        broadcast(r, "405", null);
    }

    int freeSeat(Room r) {
        for (int i = 0; i < SEATS; i++) {
            if (r.seats[i].user == null) {
                return i;
            }
        }
        return -1;
    }

    void leave(Account me) {
        Room r = me.room;
        me.room = null;
        int seat = seatOf(r, me);
        if (seat >= 0) {
            r.seats[seat] = bot(seat);
        }
        boolean anyone = false;
        for (int i = 0; i < SEATS; i++) {
            anyone |= r.seats[i].user != null;
        }
        if (!anyone) {
            rooms.remove(r.key);
        } else if (!r.started) {
            broadcast(r, seats(r), null);
        }
    }

    String seats(Room r) {
        StringBuilder sb = new StringBuilder("7");
        for (int i = 0; i < SEATS; i++) {
            Seat s = r.seats[i];
            sb.append("&uid" + i + "=" + s.uid + "&uname" + i + "=" + s.name + "&usex" + i + "=" + s.sex + "&img" + i + "="
                    + s.img + "&start" + i + "=0&speed" + i + "=" + s.speed);
        }
        return sb.toString();
    }

    String load(Room r, int seat) {
        StringBuilder sb = new StringBuilder("12&myTurn=" + seat + "&loadResTimes=1");
        for (int i = 0; i < SEATS; i++) {
            sb.append("&moto" + i + "=" + r.seats[i].moto);
        }
        return sb.toString();
    }

    String teams(Room r, boolean withSeat) {
        StringBuilder sb = new StringBuilder("&teaml=2");
        for (int t = 0; t < 2; t++) {
            sb.append("&team" + t + "=4");
            for (int j = 0; j < 4; j++) {
                Seat s = r.seats[t * 4 + j];
                String k = "" + t + j;
                sb.append("&uid" + k + "=" + s.uid + "&uname" + k + "=" + s.name + "&usex" + k + "=" + s.sex + "&img" + k + "="
                        + s.img + "&ts" + k + "=0&start" + k + "=0");
                if (withSeat) {
                    sb.append("&pos" + k + "=" + (t * 4 + j));
                }
            }
        }
        return sb.toString();
    }

    /** Race order: seats sorted by distance, best first. */
    int[] order(Room r) {
        Integer[] idx = new Integer[SEATS];
        for (int i = 0; i < SEATS; i++) {
            idx[i] = Integer.valueOf(i);
        }
        final Room room = r;
        java.util.Arrays.sort(idx, new java.util.Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return room.seats[b.intValue()].distance - room.seats[a.intValue()].distance;
            }
        });
        int[] place = new int[SEATS];
        for (int p = 0; p < SEATS; p++) {
            place[idx[p].intValue()] = p + 1;
        }
        return place;
    }

    String positions(Room r, boolean withMoto) {
        long elapsed = r.started ? System.currentTimeMillis() - r.startTime : 0;
        for (int i = 0; i < SEATS; i++) {
            Seat s = r.seats[i];
            if (s.user == null) {
                // In the clients' units: speed per frame, a quarter segment per unit, 30 frames a second.
                s.distance = (int) (s.speed * 0.25f * 30 * elapsed / 1000);
            }
        }
        int[] place = order(r);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SEATS; i++) {
            Seat s = r.seats[i];
            sb.append("&d" + i + "=" + s.distance + "&s" + i + "=" + s.speed + "&l" + i + "=" + s.steering + "&p" + i + "=" + place[i]);
            if (withMoto) {
                sb.append("&m" + i + "=" + s.moto);
            }
        }
        return sb.toString();
    }

    void raceData(Account me, Msg m) {
        Room r = me.room;
        if (r == null || !r.started) {
            return;
        }
        Seat s = r.seats[seatOf(r, me)];
        s.distance = m.getInt("d", s.distance);
        try {
            s.speed = Float.parseFloat(m.get("s"));
            s.steering = Float.parseFloat(m.get("l"));
        } catch (NumberFormatException e) {
        }
        broadcast(r, "400" + positions(r, false), null);
    }

    void useItem(Account me, Msg m) {
        Room r = me.room;
        if (r == null || !r.started) {
            return;
        }
        // The sender's seat and the target's seat (bombturn) go to each receiver as indexes into
        // its race's cars: the other seats in seat order, its own car last.
        int from = seatOf(r, me);
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> e : m.values.entrySet()) {
            String k = e.getKey();
            if (!k.equals("uid") && !k.equals("uiv") && !k.equals("asy") && !k.equals("b") && !k.equals("bombturn")) {
                fields.append('&').append(k).append('=').append(e.getValue());
            }
        }
        boolean aimed = m.values.containsKey("bombturn");
        for (int to = 0; to < SEATS; to++) {
            Conn c = r.seats[to].conn;
            if (to == from || c == null || r.seats[to].user == null) {
                continue;
            }
            c.send(java.util.Collections.singletonList("402&use=" + carIndex(from, to)
                    + (aimed ? "&bombturn=" + carIndex(m.getInt("bombturn", 0), to) : "") + fields));
        }
    }

    static int carIndex(int seat, int receiver) {
        return seat == receiver ? SEATS - 1 : seat < receiver ? seat : seat - 1;
    }

    void finish(Room r, Account me, int times) {
        Seat mine = r.seats[seatOf(r, me)];
        mine.finished = true;
        mine.times = times;
        if (times > 0 && (me.bestTime == 0 || times < me.bestTime)) {
            me.bestTime = times;
        }
        boolean all = true;
        for (int i = 0; i < SEATS; i++) {
            all &= r.seats[i].user == null || r.seats[i].finished;
        }
        if (!all) {
            return;
        }
        // The computer drivers' times follow from their speed over the distance the winner ran.
        positions(r, false);
        int[] place = order(r);
        int first = -1, second = -1;
        for (int i = 0; i < SEATS; i++) {
            if (place[i] == 1) {
                first = i;
            } else if (place[i] == 2) {
                second = i;
            }
        }
        broadcast(r, "401&pos0=" + first + "&pos1=" + second, null);
        StringBuilder res = new StringBuilder("403");
        // 406: the rewards by place (wmoney0 the winner's), as the result table reads them row by row.
        StringBuilder money = new StringBuilder("406");
        int[] prize = r.prizes;
        if (r.mode.equals("5")) {
            int winTeam = first / 4;
            res.append("&wteam=" + winTeam + "&wmoney=" + prize[0]);
            for (int i = 0; i < SEATS; i++) {
                money.append("&wmoney" + (place[i] - 1) + "=" + (i / 4 == winTeam ? prize[0] : 0));
                if (r.seats[i].user != null && i / 4 == winTeam) {
                    r.seats[i].user.points += prize[0];
                    r.seats[i].user.wins++;
                }
            }
        } else {
            for (int i = 0; i < SEATS; i++) {
                Seat s = r.seats[i];
                int won = place[i] <= 3 ? prize[place[i] - 1] : 0;
                int total = s.user != null ? s.user.points + won : won;
                if (s.user != null) {
                    s.user.points = total;
                    if (place[i] == 1) {
                        s.user.wins++;
                    }
                }
                res.append("&wscore" + i + "=" + won + "&wmoney" + i + "=" + won + "&tscore" + i + "=" + total + "&times" + i + "="
                        + s.times + "&pos" + i + "=" + place[i]);
                money.append("&wmoney" + (place[i] - 1) + "=" + won);
            }
        }
        broadcast(r, res.toString(), null);
        broadcast(r, money.toString(), null);
    }

    /** Sends one message to every player in the room but skip. */
    void broadcast(Room r, String msg, Conn skip) {
        List<String> one = new ArrayList<String>();
        one.add(msg);
        for (int i = 0; i < SEATS; i++) {
            Conn c = r.seats[i].conn;
            if (c != null && c != skip && r.seats[i].user != null) {
                c.send(one);
            }
        }
    }
}
