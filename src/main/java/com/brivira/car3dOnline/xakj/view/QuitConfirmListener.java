/*
 * Clears the pause request in both cases. Online it only sends the exit command and leaves the
 * screen change to the server's reply. Offline it sets the race and view state at once and starts
 * the menu music again.
 */
package com.brivira.car3dOnline.xakj.view;

import android.content.DialogInterface;

import com.brivira.car3dLine.GameData;
import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.RaceScene;
import com.brivira.car3dOnline.xakj.data.GameProgress;
import com.jallatro.handler.GameCommands;

/**
 * "确定退出": offline the race is given up and the menu shows the level or track select again;
 * online the player leaves the game, which counts as a loss (the server's answer returns to the
 * room list).
 */
final class QuitConfirmListener implements DialogInterface.OnClickListener {
    final GameSurfaceView owner;

    QuitConfirmListener(GameSurfaceView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RaceScene.pauseRequested = 0;
        if (GameData.coinMode == 1) {
            GameCommands.exitGame();
            return;
        }
        RaceScene.raceState = 1;
        GameSurfaceView.screenState = 3;
        // From GameProgress.mode: after a story race (mode 0) the menu mode is 10, after a free
        // track (mode 1) it is 2.
        MainMenuRenderer.setMode(GameProgress.mode == 0 ? 10 : 2);
        MainMenuRenderer.playMusic();
    }
}
