/*
 * Binds the visitor list of a ChatPop to rows of an Android list view. Each row shows the
 * "chat_name" value of one visitor map and gets a ChatItemClickListener for its position. Rows are
 * recycled through a ChatItemHolder kept in the view tag, so the view lookups by id run only once
 * per inflated row.
 */
package com.brivira.car3dLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;

import java.util.Map;

public final class ChatAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final ChatPop pop;

    public ChatAdapter(ChatPop chatpop, Context context) {
        super();
        pop = chatpop;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The row count reads pop.visitors directly, so a change to that list is not seen until the
     * list view is told the data changed.
     */
    public final int getCount() {
        return pop.visitors.size();
    }

    /**
     * The item returned is the position boxed as an Integer, not the visitor map at that position.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        ChatItemHolder holder;
        // A null view means no recycled row is available: inflate one, look up its views once and
        // store them in the tag. Otherwise the holder stored in the tag is reused.
        if (view == null) {
            holder = new ChatItemHolder(this);
            view = inflater.inflate(R.layout.chat_right_list, null);
            holder.nameText = (TextView) view.findViewById(R.id.chat_name);
            holder.faceImage = (ImageView) view.findViewById(R.id.view_btn);
            view.setTag(holder);
        } else {
            holder = (ChatItemHolder) view.getTag();
        }
        // Each visitor entry is cast to a Map. If the "chat_name" key is missing, get returns null
        // and setText receives null.
        holder.nameText.setText((CharSequence) ((Map) pop.visitors.get(i)).get("chat_name"));
        // A new listener is attached on every bind because a recycled row may now show a different
        // position.
        holder.nameText.setOnClickListener(new ChatItemClickListener(this, i));
        return view;
    }
}
