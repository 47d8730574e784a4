/*
 * Routes clicks in the chat popup. The three tab buttons select tabs 0-2, close finishes the
 * popup, and send switches to tab 1 first, then sends the message and scrolls the message list to
 * the bottom.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class ChatPopClickListener implements View.OnClickListener {
    final ChatPop pop;

    ChatPopClickListener(final ChatPop pop) {
        this.pop = pop;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tab0:
                this.pop.selectTab(0);
                break;
            case R.id.tab1:
                this.pop.selectTab(1);
                break;
            case R.id.tab2:
                this.pop.selectTab(2);
                break;
            case R.id.close:
                pop.finish();
                break;
            case R.id.send_msg:
                // Tab 1 is forced into view before sending, so the scroll below acts on msgLayout1
                // while that tab is showing.
                if (pop.selectedTab != 1) {
                    pop.selectTab(1);
                }
                pop.sendMessage(pop.context);
                ChatPop.scrollToBottom(pop.scrollView, pop.msgLayout1);
                break;
        }
    }
}
