/*
 * Shows the settings screen, where six icons reflect the view mode, control mode, display quality,
 * music, sound and vibration stored in the "Moto3DActivity" preferences, the same file selectCar
 * opens. onCreate binds the icons and opens the preferences, then calls loadSettings, which reads
 * the values into fields and picks each icon's image. All taps go to one SettingClickListener, and
 * the back key and exitWithSave both hand control to GameData.launchActivity. Background music
 * pauses on pause and on focus loss, and restarts on focus gain.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;

import dalvik.system.VMRuntime;

public class setting extends Activity
{
  ImageView viewModeIcon;
  ImageView controlIcon;
  ImageView displayIcon;
  ImageView musicIcon;
  ImageView soundIcon;
  ImageView vibrationIcon;
  LinearLayout settingsLayout;
  LinearLayout soundLayout;
  /**
   * Cached copies of the stored preferences, filled by loadSettings.
   */
  boolean musicEnabled;
  boolean soundEnabled;
  boolean vibrateEnabled;
  boolean cockpitView;
  boolean lowEnd;
  /**
   * 0 means gravity sensing, 1 touch and 2 keyboard, matching the icons loadSettings picks.
   */
  int controlMode;
  int tempValue = 0;
  SharedPreferences prefs;
  Context context = this;

  View.OnClickListener clickListener = new SettingClickListener(this);

  /**
   * Defaults apply when a key is missing: music, sound and vibration on, cockpit view off, control
   * mode 0 and low end off. prefs and all six icons must be bound before this runs.
   */
  final void loadSettings()
  {
    this.musicEnabled = this.prefs.getBoolean("musicOn", true);

    this.soundEnabled = this.prefs.getBoolean("soundOn", true);
    this.vibrateEnabled = this.prefs.getBoolean("vibrate", true);

    this.cockpitView = this.prefs.getBoolean("cockpitView", false);
    this.controlMode = this.prefs.getInt("controlMode", 0);
    this.lowEnd = this.prefs.getBoolean("lowEnd", false);

    if (this.cockpitView)
      this.viewModeIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_view_front));
    else {
      this.viewModeIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_view_behind));
    }
    // A control mode other than 0, 1 or 2 sets no image, so the icon keeps whatever it showed
    // before.
    if (this.controlMode == 0) {
      this.controlIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_gravity_induction));
    }
    if (this.controlMode == 1) {
      this.controlIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_touch));
    }
    if (this.controlMode == 2) {
      this.controlIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_keyboard));
    }
    // lowEnd true shows the general display icon and false shows the best one.
    if (this.lowEnd)
      this.displayIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_display_general));
    else {
      this.displayIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_display_best));
    }
    if (this.musicEnabled)
      this.musicIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_music_open));
    else {
      this.musicIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_music_close));
    }
    if (this.soundEnabled) {
      this.soundIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_sound_open));
    }
    else
      this.soundIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_sound_close));
    if (this.vibrateEnabled) {
      this.vibrationIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_vibration_open));
    }
    else
      this.vibrationIcon.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_vibration_close));
  }

  /**
   * Delegates to GameData.launchActivity with this context, the same call the back key makes.
   */
  protected final void exitWithSave() {
    GameData.launchActivity(this.context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.setting);

    MyApplication.getInstance().addActivity(this);

    VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    changeAcc.playSoundIfEnabled(this.context);

    this.viewModeIcon = ((ImageView)findViewById(R.id.shijiao));
    this.controlIcon = ((ImageView)findViewById(R.id.caozuo));
    this.displayIcon = ((ImageView)findViewById(R.id.xianshi));
    this.soundIcon = ((ImageView)findViewById(R.id.game_sound));
    this.musicIcon = ((ImageView)findViewById(R.id.game_music));
    this.vibrationIcon = ((ImageView)findViewById(R.id.zhendong));
    this.settingsLayout = ((LinearLayout)findViewById(R.id.set));
    this.soundLayout = ((LinearLayout)findViewById(R.id.soud_set));

    // Opened before loadSettings runs at the end of onCreate, since loadSettings reads from it.
    this.prefs = getSharedPreferences("Moto3DActivity", MODE_PRIVATE);

    ImageView backButton = (ImageView)findViewById(R.id.login_back);

    backButton.setOnClickListener(this.clickListener);

    this.controlIcon.setOnClickListener(this.clickListener);

    this.viewModeIcon.setOnClickListener(this.clickListener);

    this.displayIcon.setOnClickListener(this.clickListener);

    this.soundIcon.setOnClickListener(this.clickListener);

    this.musicIcon.setOnClickListener(this.clickListener);

    this.vibrationIcon.setOnClickListener(this.clickListener);

    loadSettings();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Releases the images of the six icons once the screen is gone.
    changeAcc.recycleImageView(this.viewModeIcon);
    changeAcc.recycleImageView(this.controlIcon);
    changeAcc.recycleImageView(this.displayIcon);
    changeAcc.recycleImageView(this.musicIcon);
    changeAcc.recycleImageView(this.soundIcon);
    changeAcc.recycleImageView(this.vibrationIcon);

    System.gc();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    default:
      return super.onKeyDown(keyCode, event);
    // Back hands control to GameData.launchActivity, then returns true to consume the key.
    case KeyEvent.KEYCODE_BACK:
      GameData.launchActivity(this.context);
    }return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    GameData.bgMusicPlayer.pause();
  }

  @Override
  protected void onResume()
  {
    // Does nothing beyond the default; music restarts through onWindowFocusChanged instead.
    super.onResume();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus)
      changeAcc.playSoundIfEnabled(this);
    else
      GameData.bgMusicPlayer.pause();
  }
}
