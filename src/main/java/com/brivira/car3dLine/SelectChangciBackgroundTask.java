/*
 * Runnable that draws the next image of owner.emptyIntArray on the current room background and
 * reposts owner.refreshTask.
 */
package com.brivira.car3dLine;

final class SelectChangciBackgroundTask implements Runnable
{
final selectChangci owner;

SelectChangciBackgroundTask( selectChangci paramowner)
{
    owner = paramowner;
}
@Override
public final void run()
{
        // lastRank wraps to 0 once it reaches the array length, so the images loop.
        if (owner.lastRank >= owner.emptyIntArray.length) {
                owner.lastRank =0;
        }
        owner.roomBgs[owner.roomIndex].setBackgroundDrawable(changeAcc.decodeBitmapHalf(owner.context, owner.emptyIntArray[owner.lastRank]));
        owner.lastRank ++;
        // With exitRequested set, the repost waits 100 ms; otherwise it is posted at once and
        // getData runs.
        if(owner.exitRequested){
                owner.handler.postDelayed(owner.refreshTask, 100);
        }else{
                owner.handler.postDelayed(owner.refreshTask, 0);
                owner.getData();
        }
}
}
