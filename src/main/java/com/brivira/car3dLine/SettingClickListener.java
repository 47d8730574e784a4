/*
 * Click handler for the setting screen. Each toggle reads the value cached on the activity and
 * commits its inverse to the shared preferences. It then calls loadSettings, which re-reads the
 * preferences into those cached fields. The write must come before loadSettings, or the cached
 * flags would not pick up the change.
 */
package com.brivira.car3dLine;

import android.view.View;

import com.brivira.car3dOnline.game.R;

final class SettingClickListener implements View.OnClickListener {
    final setting setting;

    SettingClickListener(final setting settingActivity) {
        this.setting = settingActivity;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // Back saves and leaves through exitWithSave.
                this.setting.exitWithSave();
                return;
            case R.id.caozuo:
                // controlMode cycles 0, 1, 2, then back to 0. For example, 2 becomes 3 and wraps
                // to 0.
                this.setting.controlMode += 1;
                if (this.setting.controlMode > 2) {
                    this.setting.controlMode = 0;
                }
                // commit() writes synchronously, so loadSettings on the next line reads the new
                // value.
                this.setting.prefs.edit().putInt("controlMode", this.setting.controlMode).commit();
                this.setting.loadSettings();
                return;
            case R.id.xianshi:
                if (this.setting.lowEnd) {
                    this.setting.prefs.edit().putBoolean("lowEnd", false).commit();
                } else {
                    this.setting.prefs.edit().putBoolean("lowEnd", true).commit();
                }
                this.setting.loadSettings();
                return;
            case R.id.game_sound:
                if (this.setting.soundEnabled) {
                    this.setting.prefs.edit().putBoolean("soundOn", false).commit();
                    // Turning sound off also pauses the shared background music player at once.
                    GameData.bgMusicPlayer.pause();
                } else {
                    this.setting.prefs.edit().putBoolean("soundOn", true).commit();
                    // This runs after true has already been committed, but before loadSettings
                    // refreshes soundEnabled.
                    changeAcc.playSoundIfEnabled(this.setting.context);
                }
                this.setting.loadSettings();
                return;
            case R.id.zhendong:
                if (this.setting.vibrateEnabled) {
                    this.setting.prefs.edit().putBoolean("vibrate", false).commit();
                } else {
                    this.setting.prefs.edit().putBoolean("vibrate", true).commit();
                }
                this.setting.loadSettings();
                return;
            case R.id.shijiao:
                if (this.setting.cockpitView) {
                    this.setting.prefs.edit().putBoolean("cockpitView", false).commit();
                } else {
                    this.setting.prefs.edit().putBoolean("cockpitView", true).commit();
                }
                this.setting.loadSettings();
                return;
            case R.id.game_music:
                if (this.setting.musicEnabled) {
                    // Only the preference changes here; unlike the sound toggle, nothing is paused
                    // or started.
                    this.setting.prefs.edit().putBoolean("musicOn", false).commit();
                } else {
                    this.setting.prefs.edit().putBoolean("musicOn", true).commit();
                }
                this.setting.loadSettings();
                return;
            default:
                break;
        }
    }
}
