/*
 * Handles command 72 replies by updating items in GameData and reporting each outcome to the
 * optional ResultListener and through dispatchEvent under keys such as "72:1". Type 1 rebuilds the
 * item list from parallel comma-separated fields, type 2 updates state and price of named items,
 * type 3 adds a bought count and type 5 subtracts one after a consume. matches returns true for
 * every command 72 message, even with an unknown type, and false otherwise.
 */
package com.jallatro.handler;

import com.jallatro.data.GameData;
import com.jallatro.data.GameItem;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;

import java.util.Vector;

// 道具返回
public final class PropResponseHandler extends MessageProcessor implements MessageFilter {
	
	public PropResponseHandler(ConnectionCallback handler) {
		super(handler);
	}

	/**
	 * Any PropResponseHandler equals any other, so equality-based lookups cannot tell instances
	 * apart.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof PropResponseHandler;
	}

	@Override
	public boolean matches(KeyValueParser props) {
		int cmd = props.getCommand();
		boolean result = false;
		switch (cmd) {
		case 72: {
			int type = props.getInt("type");
			if (type == 1) {
				// These lists are parallel by index. Each but bcount must have at least as many
				// entries as d, or get(j) throws.
				Vector<String> name = CommonUtils.splitString(props.getValue("d"), ',');
				Vector<String> ico = CommonUtils.splitString(props.getValue("n"), ',');
				Vector<String> price = CommonUtils.splitString(props.getValue("m"), ',');
				Vector<String> des = CommonUtils.splitString(props.getValue("t"), ',');
				Vector<String> pcode = CommonUtils.splitString(props.getValue("memo"), ',');
				Vector<String> count = CommonUtils.splitString(props.getValue("c"), ',');
				Vector<String> stockCount = CommonUtils.splitString(props.getValue("p"), ',');
				Vector<String> isSell = CommonUtils.splitString(props.getValue("usem"), ',');
				
				Vector<String> scount = CommonUtils.splitString(props.getValue("bcount"), ',');

				// The old list is cleared only when d has entries, so an empty reply keeps the
				// existing items.
				if (name.size() > 0) {
					GameData.getInstance().clearItems();
				}
				for (int j = 0; name != null && j < name.size(); j++) {
					GameItem item = new GameItem();
					item.name = name.get(j);
					item.imageUrl = ico.get(j);
					// bcount may be shorter than d; items past its end get the null path.
					item.level = CommonUtils.parseIntOrZero(j < scount.size() ? scount.get(j) : null);
					// m holds the price for bcount units. For example, m=600 with bcount=3 gives
					// 200, and 500 with 3 gives 166 because of integer division. A bcount of 0,
					// blank or missing counts as 1.
					item.price = CommonUtils.parseIntOrZero(price.get(j)) / Math.max(item.level, 1);
					// The keys cross over: count comes from p and state from c, and types 2, 3 and
					// 5 later adjust state.
					item.count = CommonUtils.parseIntOrZero(stockCount.get(j));
					item.state = CommonUtils.parseIntOrZero(count.get(j));
					item.description = des.get(j);
					item.code = pcode.get(j);
					item.enabled = CommonUtils.parseIntOrZero(isSell.get(j));
					GameData.getInstance().addItem(item);
				}
				// On an empty list the listener and the handler get 1 with the message.
				if (name.size() > 0) {
					if (listener != null) {
						listener.onResult(0, "");
					}
					dispatchEvent("72:1", 0, "");
				} else {
					String msg = "初始化道具失败，数据为空!";
					if (listener != null) {
						listener.onResult(1, msg);
					}
					dispatchEvent("72:1", 1, msg);
				}
			} else if (type == 2) {
				// The loop runs g times, not the list lengths; a g of 0 or missing updates
				// nothing, and a g above any list size makes get throw.
				int len = props.getIntOrDefault("g", 0);
				Vector<String> name = CommonUtils.splitString(props.getValue("gd"), ',');
				Vector<String> price = CommonUtils.splitString(props.getValue("gdm"), ',');
				Vector<String> count = CommonUtils.splitString(props.getValue("gds"), ',');

				for (int s = 0; s < len; s++) {
					// Names not in the stored list are skipped; the price is stored as sent, not
					// divided by bcount as in type 1.
					GameItem item = GameData.getInstance().findItemByName(name.get(s));
					if (item != null) {
						item.state = CommonUtils.parseIntOrZero(count.get(s));
						item.price = CommonUtils.parseIntOrZero(price.get(s));
					}
				}
				if (listener != null) {
					listener.onResult(0, "");
				}
				dispatchEvent("72:2", 0, "");
			} else if (type == 3) {
				int ok = props.getIntOrDefault("ok", 0);
				String msg = props.getValue("msg");
				// ok 1 adds c (default 0) to state, ok 2 is reported with result 3, and any other
				// value, including a missing one, is reported with 1.
				if (ok == 1) {
					int num = props.getIntOrDefault("c", 0);
					String name = props.getValue("d");
					GameItem item = GameData.getInstance().findItemByName(name);
					if (item != null) {
						item.state += num;
					}
					if (listener != null) {
						listener.onResult(0, "");
					}
					dispatchEvent("72:3", 0, "");
				} else if (ok == 2) {
					if (listener != null) {
						listener.onResult(3, msg);
					}
					dispatchEvent("72:3", 3, msg);
				} else {
					if (listener != null) {
						listener.onResult(1, msg);
					}
					dispatchEvent("72:3", 1, msg);
				}
			} else if (type == 5) {
				int ok = props.getIntOrDefault("ok", 0);
				String msg = props.getValue("msg");
				if (ok == 1) {
					String name = props.getValue("d");
					GameItem item = GameData.getInstance().findItemByName(name);
					if (item != null) {
						item.state--;
					}
					if (listener != null) {
						listener.onResult(0, msg);
					}
					dispatchEvent("72:5", 0, msg);
				} else {
					if (listener != null) {
						listener.onResult(1, msg);
					}
					dispatchEvent("72:5", 1, msg);
				}
			}
			// Set for every type so no other filter gets a command 72 message.
			result = true;
			break;
		}
		}
		return result;
	}
}
