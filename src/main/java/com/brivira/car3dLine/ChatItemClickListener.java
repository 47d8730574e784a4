/*
 * Handles a tap on a chat row. It shows the visitor's "chat_name" in a short toast and writes the
 * same name, wrapped in fixed text, into whoView1 of the adapter's ChatPop.
 */
package com.brivira.car3dLine;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

final class ChatItemClickListener implements View.OnClickListener {
    final int position;
    final ChatAdapter adapter;

    ChatItemClickListener(ChatAdapter chatadapter, int i) {
        adapter = chatadapter;
        position = i;
    }

    public final void onClick(View view) {
        // The duration argument 0 is Toast.LENGTH_SHORT. The "" + prefix turns a null name into
        // the text "null" rather than failing.
        Toast.makeText(adapter.pop.context, "" + ((Map) adapter.pop.visitors.get(position)).get("chat_name"), 0).show();
        adapter.pop.whoView1.setText((new StringBuilder()).append("\u8ddf").append(((Map) adapter.pop.visitors.get(position)).get("chat_name")).append("\u804a\u5929\u4e2d.....").toString());
    }
}
