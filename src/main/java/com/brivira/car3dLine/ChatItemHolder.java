/*
 * Holds the name and face views of one chat row so ChatAdapter can reuse them through the row's
 * tag instead of calling findViewById on every bind.
 */
package com.brivira.car3dLine;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChatItemHolder {
    public ImageView faceImage;
    public TextView nameText;
    final ChatAdapter adapter;

    public ChatItemHolder(ChatAdapter chatadapter) {
        super();
        adapter = chatadapter;
    }
}
