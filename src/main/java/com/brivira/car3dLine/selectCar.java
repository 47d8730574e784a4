/*
 * Drives the car selection screen, where the player steps through five cars, sees each one's
 * stats, price and owned state, and then buys it or continues. onCreate binds the layout's views,
 * many of them into static fields, and then updateViews redraws everything from the static
 * selectedCar, GameData.carUnlocked and CarSpecs. onResume attaches the screen to GameContext and
 * RoomState, and server replies then reach onData, onMessage and onText, which close the loading
 * popup and refresh the money line or show errors. A per-class flag in GameData.cache is "1"
 * between onCreate and onDestroy and gates the network error dialog.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.CarSpecs;
import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.PropResponseHandler;
import com.jallatro.handler.VerifyProcessor;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.MessageFilter;
import com.jallatro.net.ResultListener;
import com.jallatro.pay.PayConstants;
import com.jallatro.pay.sms.SmsPayManager;

import dalvik.system.VMRuntime;

import java.util.HashMap;

public class selectCar extends Activity implements ResultCallback, ResultListener
{
  Thread thread;
  LoadingDialog popup;
  ImageView shopButton;
  /**
   * Price of the last non-free car shown by updateViews; selecting car 0 leaves it unchanged.
   */
  static int carPrice;
  static TextView moneyText;
  TextView accelText;
  TextView controlText;
  TextView nameText;
  ImageView faceImage;

  /**
   * Unlocked car pictures, indexed by selectedCar. This array, carNames, lockedCarImages and the
   * two changci arrays hold five entries each, which is why updateViews keeps selectedCar in 0..4.
   */
  static int[] carImages = {
    R.drawable.online_car0, R.drawable.online_car1, R.drawable.online_car2, R.drawable.online_car3, R.drawable.online_car4
  };
  
  static String[] carNames = {
      "宝马Vision", "兰博基尼Murcielago", "法拉利F430", "帕加尼Zonda", "布加迪Reyron"
    };

  LinearLayout background;
  static LinearLayout carBackground;

  static ImageView startButton;
  /**
   * Highlight image for the selected car's button; lockedChangciImages gives the dimmed image for
   * every other button.
   */
  int[] changciImages = {
      R.drawable.online_changci_chebiao_1, R.drawable.online_changci_chebiao_2, R.drawable.online_changci_chebiao_3, R.drawable.online_changci_chebiao_4, R.drawable.online_changci_chebiao_5
    };

  int[] lockedChangciImages = {
	      R.drawable.online_changci_chebiao_no_1, R.drawable.online_changci_chebiao_no_2, R.drawable.online_changci_chebiao_no_3, R.drawable.online_changci_chebiao_no_4, R.drawable.online_changci_chebiao_no_5
	    };
  static int[] lockedCarImages = {
    R.drawable.online_car0_no, R.drawable.online_car1_no, R.drawable.online_car2_no, R.drawable.online_car3_no, R.drawable.online_car4_no
  };

  SharedPreferences prefs;

  ImageView carButton1;
  ImageView carButton2;
  ImageView carButton3;
  ImageView carButton4;
  ImageView carButton5;
  ImageView[] carButtons;
  TextView carName;
  ImageView leftArrow;
  ImageView rightArrow;
  TextView maxSpeedText;
  TextView maxSpeedLabel;
  ImageView accelBar;
  ImageView maxSpeedBar;
  ImageView controlBar;
  TextView accelLabel;
  TextView controlLabel;
  Context context = this;
  /**
   * Static, so the value is shared by all instances and kept across screens; updateViews and
   * updateCarDisplay treat it as the current car.
   */
  public static int selectedCar = 0;
  /**
   * The most recently created instance, assigned in onCreate.
   */
  public static selectCar instance;
  RoomState serverManager;
  /**
   * Owned state of the current car, rewritten by updateCarDisplay and updateViews before they read
   * it.
   */
  static Boolean owned = Boolean.valueOf(false);
  static TextView priceText;
  View.OnClickListener clickListener = new SelectCarClickListener(this);
  MessageFilter connector;
  ConnectionCallback callback;
  Handler handler;

  /**
   * Builds the loading popup and the listeners when the object is constructed, so they exist
   * before onCreate binds any views; the VerifyProcessor reports to a SelectCarResultCallback
   * bound to this activity.
   */
  public selectCar() { this.popup = new LoadingDialog();
    SelectCarResultCallback resultCallback = new SelectCarResultCallback(this);
    this.connector = new VerifyProcessor(resultCallback);
    this.callback = new SelectCarEventListener(this);
    this.handler = new SelectCarHandler(this); }

  /**
   * Redraws only the start button and the car picture for selectedCar, using the goumai and jixu
   * images. updateViews uses ui_pay and ui_continue instead. The method reads static views, so
   * onCreate must have run first.
   */
  static void updateCarDisplay(Context context)
  {
    if (!(owned = Boolean.valueOf(GameData.carUnlocked[selectedCar])).booleanValue())
    {
      startButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.goumai));
      carBackground.setBackgroundDrawable(changeAcc.decodeBitmap(context, lockedCarImages[selectedCar]));
    } else {
      startButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.jixu));
      carBackground.setBackgroundDrawable(changeAcc.decodeBitmap(context, carImages[selectedCar]));
    }
  }

  /**
   * Closes any popup first so the alert does not sit on top of a loading dialog. The alert can't
   * be cancelled, so its confirm button, handled by SelectCarDialogListener, is the only way out.
   */
  final void showNetworkError(String message) {
    this.popup.dismissAll();
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("网络异常");
    builder.setMessage(message);
    builder.setCancelable(false);
    SelectCarDialogListener dialogListener = new SelectCarDialogListener(this);
    builder.setPositiveButton("确定", dialogListener);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Static, so callers need no instance, but it writes the static moneyText and therefore works
   * only after onCreate has bound that view. Points come first, then gold, both read from
   * GameContext's user info.
   */
  static void updateMoney()
  {
    int money = GameContext.getInstance().getUserInfo().gold;
    int points = GameContext.getInstance().getUserInfo().points;

    moneyText.setText("积分:" + points + "  " + "金币" + ":" + money);
  }

  /**
   * Opens the purchase popup with the car's name and its full GameData.buyPrices value followed by
   * GameData.pointLabel, then routes both popup buttons to the shared clickListener. The buttons
   * are looked up in popup.dialog, so showPopup must run first.
   */
  protected final void showBuyDialog()
  {
    this.popup.showPopup(this.context, "购买赛车", "购买 " + GameData.carNames[selectedCar] + " 需要" + GameData.buyPrices[selectedCar] + GameData.pointLabel);

    ImageView okButton = (ImageView)this.popup.dialog.findViewById(R.id.online_hall_pop_ok);
    ImageView exitButton = (ImageView)this.popup.dialog.findViewById(R.id.online_hall_pop_exit);

    okButton.setOnClickListener(this.clickListener);
    exitButton.setOnClickListener(this.clickListener);
  }

  @Override
  public final void onText(String message)
  {
    // The error is shown only while the cached flag is "1". onCreate sets that flag and onDestroy
    // replaces it with "0", so messages that arrive after the screen is destroyed open no dialog.
    String[] state = (String[])GameData.cache.get(selectCar.class.getSimpleName());
    if (state[0].equals("1")) showNetworkError(message); 
  }

  @Override
  public final void onData(String dataType, HashMap data)
  {
    // The popup closes before the type is checked, so any data reply ends a loading wait.
    this.popup.dismissAll();
    int costType;
    int amountCount;
    if (dataType.equals("105:buy"))
    {
      int needGold = ((Integer)data.get("needGold")).intValue();
      // Looks for the first coin option above the required gold; nothing is done with it
      int[] coins = PayConstants.coinOptionAmounts; costType = 0; amountCount = PayConstants.coinOptionAmounts.length; for (; costType < amountCount; costType++)
      {
        int[] coins5 = PayConstants.coinOptionAmounts;
        if (PayConstants.coinOptionAmounts[costType] > needGold)
        {
          int[] coins2 = PayConstants.coinOptionAmounts;
          return;
        }
      }return;
    }
    // Type "109" refreshes the money line from GameContext's user info.
    if (dataType.equals("109"))
      updateMoney();
  }

  @Override
  public final boolean onResult(boolean succes, String message)
  {
    // Always returns false, whatever the outcome.
    return false;
  }

  /**
   * Finishes this screen before starting selectChangci; the back key in onKeyDown takes the same
   * steps.
   */
  protected final void returnToChangci()
  {
    finish();
    Intent intent = new Intent();
    intent.setClass(this, selectChangci.class);
    startActivity(intent);
  }

  protected final void updateViews()
  {
    // Clamps selectedCar into 0..4 so it can index the five-entry arrays; for example, -1 becomes
    // 0 and 5 becomes 4.
    if (selectedCar < 0) selectedCar = 0;
    if (selectedCar > 4) selectedCar = 4;
    // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the right arrow hides at the last car and
    // the left arrow hides at the first.
    if (selectedCar == 4)
      this.rightArrow.setVisibility(4);
    else {
      this.rightArrow.setVisibility(0);
    }
    if (selectedCar == 0)
      this.leftArrow.setVisibility(4);
    else {
      this.leftArrow.setVisibility(0);
    }
    this.carName.setText(carNames[selectedCar]);

    for (int i = 0; i < this.carButtons.length; i++)
    {
      // The selected car's button gets its highlight image and each other button gets the dimmed
      // one.
      if (i == selectedCar)
        this.carButtons[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.changciImages[i]));
      else {
        this.carButtons[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.lockedChangciImages[i]));
      }
    }
    owned = Boolean.valueOf(GameData.carUnlocked[selectedCar]);
    // Car 0 is shown as free. Other cars show their price in units of 10000 using integer
    // division, so 250000 reads as 25万 and 15000 as 1万.
    if (selectedCar == 0)
      priceText.setText("免费");
    else {
      carPrice = GameData.buyPrices[selectedCar];
      priceText.setText(carPrice / 10000 + "万" + GameData.pointLabel);
    }

    // A car that isn't owned shows the pay button over its locked picture; an owned car shows the
    // continue button over its full picture.
    if (!owned.booleanValue())
    {
      startButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.ui_pay));

      carBackground.setBackgroundDrawable(changeAcc.decodeBitmap(this, lockedCarImages[selectedCar]));
    } else {
      startButton.setImageDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_continue));
      carBackground.setBackgroundDrawable(changeAcc.decodeBitmap(this, carImages[selectedCar]));
    }

    // Stat bar widths are scaled from the car's specs
    int i = (int)(CarSpecs.topSpeeds[selectedCar] / 2.0D);
    int j = (int)((10.0F - CarSpecs.accelTimes[selectedCar]) * 18.0F);
    int k = CarSpecs.handlingRatings[selectedCar] * 8;

    // Each bar keeps its layout params and only its width changes. For example, a top speed of 300
    // gives 150, an acceleration time of 3.5 gives (10 - 3.5) * 18 = 117, and a handling rating of
    // 9 gives 72.
    ViewGroup.LayoutParams localLayoutParams2 = this.maxSpeedBar.getLayoutParams();
    localLayoutParams2.width = i;
    this.maxSpeedBar.setLayoutParams(localLayoutParams2);

    localLayoutParams2 = this.accelBar.getLayoutParams();
    localLayoutParams2.width = j;
    this.accelBar.setLayoutParams(localLayoutParams2);

    localLayoutParams2 = this.controlBar.getLayoutParams();
    localLayoutParams2.width = k;
    this.controlBar.setLayoutParams(localLayoutParams2);

    this.maxSpeedText.setText("最高时速:  " + CarSpecs.topSpeeds[selectedCar] + "KM");
    this.accelText.setText("百公里加速:  " + CarSpecs.accelTimes[selectedCar] + "秒");
    this.controlText.setText("操控指数:  " + CarSpecs.handlingRatings[selectedCar]);
  }

  @Override
  public final void onMessage(String message)
  {
    this.popup.dismissAll();
    // An empty message only closes the popup; any other message is also shown as a toast, where
    // duration 0 is Toast.LENGTH_SHORT.
    if (!message.equals(""))
      Toast.makeText(this.context, message, 0).show(); 
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before any findViewById call below.
    setContentView(R.layout.selectcar);

    MyApplication.getInstance().addActivity(this);

    // Asks the Dalvik VM to aim for 75% heap utilization.
    VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);

    // A GameContext is created when none exists, because the lines below read user info through
    // GameContext.getInstance().
    if (GameContext.getInstance() == null) {
      new GameContext(this.context);
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    changeAcc.playSoundIfEnabled(this.context);

    instance = this;

    this.shopButton = ((ImageView)findViewById(R.id.shop_but));

    this.shopButton.setOnClickListener(this.clickListener);

    this.prefs = getSharedPreferences("Moto3DActivity", MODE_PRIVATE);

    moneyText = (TextView)findViewById(R.id.index_umoney);

    nameText = (TextView)findViewById(R.id.index_uname);

    faceImage = (ImageView)findViewById(R.id.reg_uface);

    // The face index goes through GameData.clampFaceIndex before it indexes GameData.faceDrawables.
    faceImage.setImageDrawable(changeAcc.decodeBitmap(this.context, GameData.faceDrawables[GameData.clampFaceIndex(GameContext.getInstance().getUserInfo().headIndex)]));

    // Shows the user name followed by the uid in parentheses.
    nameText.setText(GameContext.getInstance().getUserInfo().uname + "(" + GameContext.getInstance().getUserInfo().uid + ")");

    faceImage.setOnClickListener(this.clickListener);

    ImageView backButton = (ImageView)findViewById(R.id.login_back);
    this.maxSpeedLabel = ((TextView)findViewById(R.id.speed));
    this.accelLabel = ((TextView)findViewById(R.id.speed100));
    this.controlLabel = ((TextView)findViewById(R.id.speedck));

    this.maxSpeedText = ((TextView)findViewById(R.id.speed_txt));
    this.accelText = ((TextView)findViewById(R.id.speed100_txt));
    this.controlText = ((TextView)findViewById(R.id.speedck_txt));
    priceText = (TextView)findViewById(R.id.car_money);

    this.maxSpeedLabel.setText("最高时速");
    this.accelLabel.setText("百公里加速度");
    this.controlLabel.setText("操控指数");

    this.carButton1 = ((ImageView)findViewById(R.id.carb1));
    this.carButton2 = ((ImageView)findViewById(R.id.carb2));
    this.carButton3 = ((ImageView)findViewById(R.id.carb3));
    this.carButton4 = ((ImageView)findViewById(R.id.carb4));
    this.carButton5 = ((ImageView)findViewById(R.id.carb5));

    this.carButtons = new ImageView[] { this.carButton1, this.carButton2, this.carButton3, this.carButton4, this.carButton5 };

    this.carName = ((TextView)findViewById(R.id.car_name));
    this.maxSpeedBar = ((ImageView)findViewById(R.id.speed_bar));
    this.accelBar = ((ImageView)findViewById(R.id.speed100_bar));
    this.controlBar = ((ImageView)findViewById(R.id.speedck_bar));
    carBackground = ((LinearLayout)findViewById(R.id.car_bg));
    this.leftArrow = ((ImageView)findViewById(R.id.left));
    this.rightArrow = ((ImageView)findViewById(R.id.right));

    startButton = (ImageView)findViewById(R.id.online_selectcar_start);

    backButton.setOnClickListener(this.clickListener);
    this.leftArrow.setOnClickListener(this.clickListener);
    this.rightArrow.setOnClickListener(this.clickListener);
    // Every car button, both arrows and the back, shop, face and start buttons share one
    // clickListener.
    for (int i = 0; i < this.carButtons.length; i++)
    {
      this.carButtons[i].setOnClickListener(this.clickListener);
    }
    startButton.setOnClickListener(this.clickListener);

    this.background = ((LinearLayout)findViewById(R.id.online_selectcar_bg));

    this.background.setBackgroundDrawable(changeAcc.decodeBitmap(this, R.drawable.ui_beijing));

    // Fetch the item list from the server if it hasn't been loaded yet
    if (com.jallatro.data.GameData.getInstance().getItems().size() == 0)
    {
      this.popup.showProgress(this.context, "数据加载中,请稍候.....");

      PropResponseHandler handler = new PropResponseHandler(this.callback);
      GameContext.getInstance().getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", handler);
    }

    // Draws the first state only after every view it touches has been bound.
    updateViews();

    // Marks the screen as live so onText may show network errors; onDestroy later writes "0".
    String[] state = { "1" };
    GameData.cache.put(selectCar.class.getSimpleName(), state);
    // serverManager is set here and used in onResume, which runs after onCreate.
    serverManager = RoomState.getInstance();

    // Operator type 1 gets SmsPayManager and type 2 UnipayManager. Any other value
    // creates no payment manager.
    if (CommonUtils.getOperatorType(this) == 1) new SmsPayManager(this);
    else if (CommonUtils.getOperatorType(this) == 2)
    {
    	new com.jallatro.pay.unipay.UnipayManager(this);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Sets the cache flag to "0" so later onText calls open no dialog, then closes popups and
    // releases the background, name view and car button images.
    String[] state = { "0" };
    GameData.cache.put(selectCar.class.getSimpleName(), state);
    this.popup.dismissAll();

    this.thread = null;
    Log.w("myThread", "myThread-----");

    changeAcc.recycle(this.background);
    changeAcc.recycle(carBackground);
    changeAcc.recycle(this.carName);

    for (int i = 0; i < this.carButtons.length; i++)
    {
      changeAcc.recycleImageView(this.carButtons[i]);
    }
    System.gc();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes this screen, starts selectChangci and returns true to consume the key; all
    // other keys get the default handling.
    switch (keyCode)
    {
    default:
      return super.onKeyDown(keyCode, event);
    case KeyEvent.KEYCODE_BACK:
      finish();
      Intent intent = new Intent();
      intent.setClass(this, selectChangci.class);
      startActivity(intent);

      return true;
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Pauses the shared background music while the screen is not in front.
    GameData.bgMusicPlayer.pause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    changeAcc.playSoundIfEnabled(this.context);
    if (GameContext.getInstance() == null) {
      new GameContext(this.context);
    }

    // Registers this activity with GameContext and RoomState so server replies reach this screen.
    // It then refreshes the money line and closes any leftover popup.
    GameContext.getInstance().attach(this, this);
    this.serverManager.activity = this;

    this.serverManager.setCallback((ResultCallback) this);
    updateMoney();
    this.popup.dismissAll();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Gaining focus restarts sound if it is enabled; losing focus pauses the background music.
    if (hasFocus)
      changeAcc.playSoundIfEnabled(this);
    else
      GameData.bgMusicPlayer.pause();
  }
}
