/*
 * Runs a pick-one-of-ten-cards lottery inside a popup dialog. setup() loads the sounds and views,
 * attaches the dialog to GameContext as its ResultListener and shows it. A card click goes through
 * onClick to pickCard, which locks the controls and then either resolves a pending free draw at
 * once or sends a paid-draw request whose answer comes back through onData. showResult puts the
 * reward frame on the picked card's animation, and revealOtherCards later shows distinct random
 * rewards on the other cards and starts the fireworks. The flags flipped and busy gate the restart
 * path, and dismiss() hands network notices back to the opening context.
 */
package com.brivira.car3dLine;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.R;
import com.jallatro.data.GameData;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;

import dalvik.system.VMRuntime;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public final class LotteryDialog extends Dialog implements View.OnClickListener,ResultListener {
	/**
	 * Main-thread handler for the two delayed tasks that pickCard posts; dismiss() removes only
	 * clearSparksTask.
	 */
	final Handler uiHandler = new Handler();
	final Runnable clearSparksTask = new BackgroundClearer(this);
	/**
	 * The same runnable type that askCompleteLottery runs directly, posted here as a 10-second
	 * fallback after a pick.
	 */
	final Runnable timeoutTask = new ClickListenerSetter(this);
	
	/**
	 * True from a pick until the round completes or a paid draw fails; while set, restart and card
	 * clicks do nothing.
	 */
	boolean busy = false;
	/**
	 * True once a card has been picked this round; pickCard refuses new picks until a restart
	 * clears it.
	 */
	boolean flipped = false;

	private final String eventKey = "choujiangshijian";
	private final int maxCards = 10;
	SharedPreferences prefs;
	int soundSpinId;
	int soundFlipId;
	int soundFlip2Id;
	SoundPool soundPool;
	Thread animThread;
	AnimationDrawable cardAnim;
	ImageView cardView1;
	ImageView cardView2;
	ImageView cardView3;
	ImageView cardView4;
	ImageView cardView5;
	ImageView cardView6;
	ImageView cardView7;
	ImageView cardView8;
	ImageView cardView9;
	ImageView cardView10;
	/**
	 * cardImages and cardButtons end up holding the same ten views, found once by explicit ids and
	 * once by an id range.
	 */
	ImageView[] cardImages;
	ImageView[] cardButtons;
	/**
	 * Three firework views, filled from consecutive ids starting at R.id.texiao1.
	 */
	ImageView[] sparkViews;
	private TextView tipText1;
	private TextView tipText2;
	private TextView tipText3;
	private TextView buttonText;
	RelativeLayout dialogLayout;
	TextView coinsText;
	TextView pointsText;
	int chosenIndex;
	/**
	 * Index into both rewardNames and rewardDrawables, which each have 18 entries, so valid values
	 * are 0 to 17.
	 */
	int rewardIndex = 6;
	private String resultText;
	private String lastDate;
	private String dateText;
	private boolean pending = false;
	private boolean ready = true;
	String[] rewardNames = { "50元话费", "50000积分", "3枚双雷飞弹", "20金币", "3枚极速飞驰", "5金币", "5000积分",
			"3枚暗影地雷", "2000积分", "3枚烈火飞弹", "20元话费", "10元话费", "5元话费", "100金币", "50金币", "20000积分",
			"超级大礼包(极速飞驰x5、烈火飞弹x5、双雷飞弹x5、暗影地雷x5)", "幸运大礼包(极速飞驰x2、烈火飞弹x2、双雷飞弹x2、暗影地雷x2)" };
	private float[] probsA = new float[] { 0f, 0f, 0f, 0.5f, 3f, 15.5f, 50f, 25f, 3f, 2.5f };
	private float[] probsB = new float[] { 0f, 0f, 0.2f, 0.5f, 3f, 15f, 49f, 25f, 3f, 2.5f };
	Random random = new Random();
	Handler refreshHandler;
    LoadingDialog tipper = new LoadingDialog();
	
	/**
	 * Set on a pick; while true the back key does not close the dialog.
	 */
	boolean locked = false;
	ImageView restartButton = null;
	ImageButton backButton = null;
	private Window window = null;
	int[] rewardDrawables = new int[] { R.drawable.lipin_0,
			R.drawable.lipin_1, R.drawable.lipin_2, R.drawable.lipin_3,
			R.drawable.lipin_4, R.drawable.lipin_5, R.drawable.lipin_6,
			R.drawable.lipin_7, R.drawable.lipin_8, R.drawable.lipin_9,
			R.drawable.lipin_10, R.drawable.lipin_11, R.drawable.lipin_12,
			R.drawable.lipin_13, R.drawable.lipin_14, R.drawable.lipin_15,
			R.drawable.lipin_16, R.drawable.lipin_17 };
	Context context;
	
	public LotteryDialog(Context context) {
		super(context, com.unicom.dcLoader.R.style.popDialog);
		this.context = context;
		// FrameHandler gets this dialog so it can act on the firework views, per the note on
		// updateEffects.
		refreshHandler=new FrameHandler(this);
	}

	// 播放第二种翻牌音效
	static void playFlip2Sound(LotteryDialog dialog) {
		// Also guards a play after dismiss(), which nulls soundPool, so that case ends in the
		// catch.
		try {
			if (dialog.prefs.getBoolean("soundOn", false))
				dialog.soundPool.play(dialog.soundFlip2Id, 1, 1, 1, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the view is one of the cards and no card is flipped yet. In that case
	 * it locks back, restart and every card, then either resolves a pending free draw at once or
	 * asks the server for a paid one.
	 */
	private boolean pickCard(View pickedCard) {
		if (flipped) {
			return false;
		}	
		backButton.setOnClickListener(null);
		restartButton.setOnClickListener(null);
		locked = true;
		// Assumes the ids card01 to card10 are consecutive, so i - R.id.card01 runs from 0 to 9
		// across cardButtons.
		for(int i=R.id.card01;i<=R.id.card10;i++){ 
			cardButtons[i-R.id.card01].setOnClickListener(null);
			cardButtons[i-R.id.card01].setImageResource(0);
		}
		// The timeout is posted before the server answers, so the controls come back even if no
		// "148:buySubmit" notice ever arrives.
		uiHandler.postDelayed(clearSparksTask, 2000);
		uiHandler.postDelayed(timeoutTask, 10000);
		Calendar calendar = Calendar.getInstance();
		String todayDate = calendar.get(Calendar.YEAR) + "."
				+ (calendar.get(Calendar.MONTH) + 1) + "."
				+ calendar.get(Calendar.DAY_OF_MONTH);
		
		for (int count = 0; count < cardButtons.length; count++)
			if (pickedCard == cardButtons[count]) {// 点中了某张牌
				try {
					if (prefs.getBoolean("soundOn", false))
						soundPool.play(soundFlipId, 1, 1, 1, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Changes the restart button's image for the next round; its listener stays null
				// until it is reset again.
				restartButton.setImageDrawable(changeAcc.decodeBitmap(context,R.drawable.jixu_choujiang));
				flipped = true;
				busy = true;
				this.chosenIndex = count;
				cardButtons[count].setBackgroundDrawable(null);
				System.gc();
				cardButtons[count].setBackgroundResource(R.drawable.cardbutton);
				
				cardButtons[count]
						.setImageResource(R.drawable.jiangpin_ax);
				// The cast assumes R.drawable.cardbutton is an animation list. The background was
				// reset just above and is mutated, so the reward frame lands on this card's own
				// drawable and not on the state that all cards share.
				cardAnim = (AnimationDrawable) (cardButtons[count]
						.getBackground().mutate());
				cardAnim.setOneShot(true);
				Log.v("##ChouJiangDialog.java  130","##choiceCard=="+chosenIndex+",count=="+count+",aDrawable.getNumberOfFrames()=="+cardAnim.getNumberOfFrames());
				float probRandom = random.nextFloat();
				todayDate.equals(this.lastDate);
				// pendingIndex is set by the "148:free" notice. A value of 0 or more means a free
				// draw whose reward is already known, so the result shows without waiting, and the
				// submit carries the 1-based focus index; for example focus 4 sends award=5.
				if(com.brivira.car3dLine.GameData.pendingIndex >= 0){
					rewardIndex = com.brivira.car3dLine.GameData.pendingIndex;
					refreshCounters();
					showResult();
					String cmd = "148&type=0&submit=1&award=" + (GameData.getInstance().getFocusIndex()+1);
					GameData.getInstance().setFocusIndex(-1);
					GameContext.getInstance().getServerConfig().sendMessage(cmd);
					// Reset so that the next pick, and updateHint, treat the draw as paid.
					com.brivira.car3dLine.GameData.pendingIndex = -1;
				}else{
					Log.w("isChouJiang,isFanPai",busy+"--"+busy);
					// The paid path shows a progress dialog, which onData dismisses when the
					// "148:buySubmit" answer arrives.
					tipper.showProgress(context,"数据加载中,请稍候.....");
					GameContext.getInstance().getServerConfig().sendMessage("148&type=1");
				}
				return true;
			}
		return false;
	}

	/**
	 * Plays the firework sound only if sound is enabled and sparkViews[0] already has a
	 * background.
	 */
	final void playCardSound() {
		try {
			if (prefs.getBoolean("soundOn", false))
				if (this.sparkViews[0].getBackground() != null) {
					soundPool.play(soundSpinId, 1, 1, 1, 0, 1);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns false; it only clears busy.
	 */
	static boolean clearBusy(LotteryDialog dialog) {
		dialog.busy = false;
		return false;
	}

	// 翻牌动画结束: 翻开其余的牌, 放烟花
	final void onCardFlipped() {
		playFlip2Sound(this);
		revealOtherCards(this);
	}

	// 本次抽奖结束: 继续和返回可以再用
	final void askCompleteLottery() {
		clearBusy(this);
		new ClickListenerSetter(this).run();
	}

	// FrameHandler repositions the finished firework itself.
	final void updateEffects() {
	}

	/**
	 * Appends the reward image as a 10 ms final frame to the picked card's one-shot animation, so
	 * the flip ends on the reward. Then it fills the three hint lines and starts
	 * WaitLastFrameThread. It needs cardAnim from pickCard, so it must run after a pick.
	 */
	private void showResult() {
		cardAnim.addFrame(context.getResources().getDrawable(
				rewardDrawables[rewardIndex]), 10);
		resultText = "";
		int num = rewardIndex;
		Calendar calendar = Calendar.getInstance();
		String dateText = calendar.get(Calendar.YEAR) + "."
				+ (calendar.get(Calendar.MONTH) + 1) + "."
				+ calendar.get(Calendar.DAY_OF_MONTH);
		Log.w("抽奖结果", num + "");
			resultText += "抽奖获得" + rewardNames[num];
			tipText1.setText("恭喜您抽奖获得:");
			tipText2.setText(rewardNames[num]);
			tipText3.setText("");
		if (!cardAnim.isRunning()) {
			cardAnim.start();
		}
		new WaitLastFrameThread(this).start();
	}

	// 翻开其余未选中的牌,并在随机位置播放烟花特效
	static void revealOtherCards(LotteryDialog dialog) {
		// Indexed by card position; the chosen card's slot stays -1, which nextInt(18) never
		// returns.
		int[] usedRewards = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		for (int count = 0; count < dialog.cardButtons.length; count++) {
			if (dialog.chosenIndex != count) {
				// Retries until the value is unused by earlier cards and differs from rewardIndex.
				// Nine cards draw from the 17 remaining values, so a free value always exists. For
				// example, with rewardIndex 6 a roll of 6 is always rejected.
				int candidate = dialog.random.nextInt(18);
				while (true) {
					boolean used = false;
					for (int k = 0; k < usedRewards.length; k++) {
						if (candidate == usedRewards[k]) {
							used = true;
							break;
						}
					}
					if (!used && candidate != dialog.rewardIndex) {
						usedRewards[count] = candidate;
						// Each card gets a fresh mutated animation, so adding a frame changes only
						// this card.
						dialog.cardButtons[count].setBackgroundResource(R.drawable.cardbutton);
						AnimationDrawable anim = (AnimationDrawable) dialog.cardButtons[count].getBackground().mutate();
						anim.addFrame(dialog.context.getResources().getDrawable(dialog.rewardDrawables[candidate]), 10);
						anim.setOneShot(true);
						if (anim.isRunning()) {
							anim.stop();
						}
						anim.start();
						break;
					}
					candidate = dialog.random.nextInt(18);
				}
			}
		}
		// Firework positions are drawn inside the intrinsic size of the dialog background, so
		// nextInt requires both dimensions to be positive.
		View layout = dialog.findViewById(R.id.mydialoglayout);
		for (int i = 0; i < dialog.sparkViews.length; i++) {
			// On the first pass sparkViews[0] still has its earlier background, which is null
			// after a restart, so the sound can be skipped on that pass and played on the later
			// two.
			dialog.playCardSound();
			dialog.sparkViews[i].setBackgroundResource(R.drawable.texiaobutton);
			int height = layout.getBackground().getIntrinsicHeight();
			int width = layout.getBackground().getIntrinsicWidth();
			int x = dialog.random.nextInt(width);
			int y = dialog.random.nextInt(height);
			// Fixed 268 by 266 size, with the top-left corner at the random point.
			dialog.sparkViews[i].setLayoutParams(new AbsoluteLayout.LayoutParams(268, 266, x, y));
			AnimationDrawable anim = (AnimationDrawable) dialog.sparkViews[i].getBackground().mutate();
			// Adds frames from texiao_7 down through descending resource ids, each shown for a
			// random 150 to 349 ms.
			for (int frameId = R.drawable.texiao_7; frameId > 2130838513; frameId--) {
				anim.addFrame(dialog.context.getResources().getDrawable(frameId), dialog.random.nextInt(200) + 150);
			}
			// Fireworks loop until their backgrounds are cleared, as the restart path does.
			anim.setOneShot(false);
			if (anim.isRunning()) {
				anim.stop();
			}
			anim.start();
		}
		// A new FrameAnimThread is created on each reveal and is stored in animThread.
		dialog.animThread = new FrameAnimThread(dialog);
		dialog.animThread.start();
	}
	
	 private void refreshCounters() {
			coinsText.setText("金币:"+ GameContext.getInstance().getUserInfo().gold);
			pointsText.setText("积分:"+ GameContext.getInstance().getUserInfo().points);
	 }

	/**
	 * The hint depends only on pendingIndex: a cost text when it is negative, a free-draw text
	 * otherwise.
	 */
	private void updateHint() {
		if (com.brivira.car3dLine.GameData.pendingIndex < 0) {
			tipText1.setText("再次抽奖将消耗 ");
			tipText2.setText("10");
			tipText3.setText(" 金币");
		} else {
			tipText1.setText("今天可免费抽奖");
			tipText2.setText(" 1 ");
			tipText3.setText("次");
		}
	}

	 /**
	  * Must be called once after construction; it also calls show(). Sound loading, layout and
	  * lookups must come before any click, since pickCard uses cardButtons, prefs and soundPool.
	  */
	 public final void setup() {
			this.prefs = this.context.getSharedPreferences("Moto3DActivity", Context.MODE_PRIVATE);
			GameContext.getInstance().attach(context, LotteryDialog.this);
			AssetManager am = context.getAssets();
			AssetFileDescriptor soundSpin = null;
			AssetFileDescriptor soundFlip = null;
			AssetFileDescriptor soundFlip2 = null;
			try {
				// If an asset fails to open, its descriptor stays null and is still passed to load
				// below.
				soundSpin = am.openFd("yanhua.mp3");
				soundFlip = am.openFd("fanzhuan.mp3");
				soundFlip2 = am.openFd("fanzhuan2.mp3");

			} catch (IOException e) {
				e.printStackTrace();
			}
			this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
			this.soundSpinId = soundPool.load(soundSpin, 1);
			this.soundFlipId = soundPool.load(soundFlip, 1);
			this.soundFlip2Id = soundPool.load(soundFlip2, 1);
			setContentView(R.layout.choujiangdialog);
			VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
			// The "choujiang" cache entry reads "1" while the dialog is open; onData checks it
			// before touching views, and dismiss() sets it to "0".
			com.brivira.car3dLine.GameData.cache.put("choujiang", new String[]{"1"});
			cardView1 = (ImageView) findViewById(R.id.card01);
			cardView2 = (ImageView) findViewById(R.id.card02);
			cardView3 = (ImageView) findViewById(R.id.card03);
			cardView4 = (ImageView) findViewById(R.id.card04);
			cardView5 = (ImageView) findViewById(R.id.card05);
			cardView6 = (ImageView) findViewById(R.id.card06);
			cardView7 = (ImageView) findViewById(R.id.card07);
			cardView8 = (ImageView) findViewById(R.id.card08);
			cardView9 = (ImageView) findViewById(R.id.card09);
			cardView10 = (ImageView) findViewById(R.id.card10);
			cardImages = (new ImageView[] { cardView1, cardView2, cardView3,
					cardView4, cardView5, cardView6, cardView7, cardView8,
					cardView9, cardView10 });
			
			for(int i=0; i<cardImages.length; i++){
				
			    cardImages[i].setBackgroundDrawable
			    (changeAcc.decodeBitmap(context, R.drawable.card_0));
			}
			
			coinsText = (TextView) findViewById(R.id.jinbi);
			pointsText = (TextView) findViewById(R.id.jifen);
	        refreshCounters();

			dialogLayout = (RelativeLayout) findViewById(R.id.mydialoglayout);
			dialogLayout.setBackgroundDrawable
			(changeAcc.decodeBitmap(context, R.drawable.choujiang_back));
			restartButton = (ImageView) findViewById(R.id.restart);
			restartButton.setOnClickListener(this);
			backButton = (ImageButton) findViewById(R.id.back);
			backButton.setOnClickListener(this);
			this.sparkViews = new ImageView[3];
			this.cardButtons = new ImageView[10];
			pending = false;
			// Same consecutive-id assumption as in pickCard; every card gets this dialog as its
			// click listener.
			for (int i = R.id.card01; i <= R.id.card10; i++) {
				this.cardButtons[i - R.id.card01] = (ImageView) findViewById(i);
				cardButtons[i - R.id.card01].setOnClickListener(this);
				cardButtons[i - R.id.card01].setImageDrawable(null);

			}
			for (int i = R.id.texiao1, j = 0; j < this.sparkViews.length; i++, j++) {
				this.sparkViews[j] = ((ImageView) findViewById(i));
			}
			Calendar today = Calendar.getInstance();
			this.dateText = (today.get(Calendar.YEAR) + "."
					+ (today.get(Calendar.MONTH) + 1) + "." + today
					.get(Calendar.DAY_OF_MONTH));

			this.tipText1 = ((TextView) findViewById(R.id.tishi1));
			this.tipText2 = ((TextView) findViewById(R.id.tishi2));
			this.tipText3 = ((TextView) findViewById(R.id.tishi3));
			updateHint();
			this.flipped = false;
			this.busy = false;
			buttonText = (TextView) findViewById(R.id.anniu_neirong);
			restartButton
					.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.fanhui_choujiang));

			
			setCancelable(true);
			window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			params.y = 0;
			params.alpha = 1.0f;
			window.setAttributes(params);
			setTitle("系统");
			show();
		}

	/**
	 * Plain text results are ignored.
	 */
	@Override
	public final void onText(String result) {	
	}
	
	/**
	 * "109" refreshes the gold and points labels, and "148:free" stores a free reward index for
	 * the next pick. "148:freeSubmit" toasts the server message, and "148:buySubmit" completes or
	 * rolls back a paid draw.
	 */
	@Override
	public final void onData(String type, HashMap data) {
		if (type.equals("109")) {	
			refreshCounters();
		}
		else if(type.equals("148:free")) {
			// Nothing is shown here; the stored index is used when the next card is picked.
			com.brivira.car3dLine.GameData.pendingIndex = GameData.getInstance().getFocusIndex();
			Log.v("今天是否可以免费抽奖","奖品索引是:" + com.brivira.car3dLine.GameData.pendingIndex +"这里弹出抽奖界面");

		} else if(type.equals("148:freeSubmit")) {
    		String msg = (String) data.get("msg");
        	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        	Log.v("免费抽奖结果", msg);
    	} else if(type.equals("148:buySubmit")) {
    		String msg = (String) data.get("msg");
    		if(((String[]) com.brivira.car3dLine.GameData.cache.get("choujiang"))[0].equals("1")) 
    			tipper.dismissAll();
    		String resultSuccess = (String) data.get("success");
    	    try{
                 // The server reward index is read even on failure, so rewardIndex may change
                 // before the failure branch runs.
                 rewardIndex = GameData.getInstance().getTargetId();
    	    }catch(Exception e){
    	    	e.printStackTrace();
    	    }
    	    // A success value of "0" means the draw went through; any other value is reported as
    	    // not enough gold.
    	    if(resultSuccess.equals("0")) {
        		if(((String[]) com.brivira.car3dLine.GameData.cache.get("choujiang"))[0].equals("1")) 
    			showResult();
        		Toast.makeText(context, "恭喜您抽奖获得:"+rewardNames[rewardIndex], Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(context, "抽奖失败,金币不足.", Toast.LENGTH_LONG).show();
            	// Clearing both flags lets the flow start again, but the card listeners stay null
            	// until something resets them.
            	busy = false;
            	this.flipped = false;
    		    if(((String[]) com.brivira.car3dLine.GameData.cache.get("choujiang"))[0].equals("1")) 
            	restartButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.fanhui_choujiang));
            }
    		// Label updates run only while the cache flag shows the dialog open.
    		if(((String[]) com.brivira.car3dLine.GameData.cache.get("choujiang"))[0].equals("1")) {
    		 refreshCounters();
    		 selectChangci.updateScoreLabel();
    		}
    	  Log.w("isChouJiang,isFanPai",busy+"--"+busy);
    	  Log.v("收费抽奖结果!!!!!!!!!!!!!!!!", resultSuccess+"|"+msg);
    	}
	}
	
	/*
	 * 卸载资源
	 */
	 @Override
	 public final void dismiss() {
		super.dismiss();
		  // The lobby that opened the dialog takes the network notices again.
		  GameContext.getInstance().attach(context, (ResultListener) context);
		  // From here on, onData skips its view updates for this dialog.
		  com.brivira.car3dLine.GameData.cache.put("choujiang", new String[]{"0"});
		  changeAcc.recycle(dialogLayout);
		  uiHandler.removeCallbacks(clearSparksTask);
		  // After release, playFlip2Sound and playCardSound throw on the null pool and fall into
		  // their catch blocks.
		  soundPool.release();
		  soundPool = null;
		  selectChangci.updateScoreLabel();
		  try{
			  for(int i=0;i<cardImages.length;i++){
			  }
		  }catch (Exception e) {
			  
		  }
		  
		  System.gc();

	}

	@Override
	public final void onClick(View pView) {
		if (pView == backButton) {
			dismiss();
			return;
		}
		// Restart works only after a pick and once busy is cleared. It puts the card backs back
		// on, clears the reward images and fireworks, and refreshes the hint.
		if (pView == restartButton) {
			
			if (!flipped)
				return;
			if (busy)
				return;
			Calendar calendar = Calendar.getInstance();
			this.dateText = (calendar.get(Calendar.YEAR) + "."
					+ (calendar.get(Calendar.MONTH) + 1) + "." + calendar
					.get(Calendar.DAY_OF_MONTH));
			updateHint();
			for (int count = 0; count < this.cardButtons.length; count++) {
				cardButtons[count].setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.card_0));
				cardButtons[count].setImageDrawable(null);
			}
			flipped = false;
			for (int i = 0; i < this.sparkViews.length; i++) {
				sparkViews[i].setBackgroundDrawable(null);
			}
			restartButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.fanhui_choujiang));
			
		} else if (!pickCard(pView)) {

			if (!flipped) {
				return;
			}
			if (busy)
				return;
			Calendar calendar = Calendar.getInstance();
			this.dateText = (calendar.get(Calendar.YEAR) + "."
					+ (calendar.get(Calendar.MONTH) + 1) + "." + calendar
					.get(Calendar.DAY_OF_MONTH));
			updateHint();
			for (int count = 0; count < this.cardButtons.length; count++) {
				cardButtons[count].setBackgroundDrawable(this.context.getResources()
						.getDrawable(R.drawable.card_0));
				cardButtons[count].setImageDrawable(null);
			}
			flipped = false;
			for (int i = 0; i < this.sparkViews.length; i++) {
				sparkViews[i].setBackgroundDrawable(null);
			}
			restartButton.setImageDrawable(changeAcc.decodeBitmap(context, R.drawable.fanhui_choujiang));
			
		}
		return;
	}

	@Override
	public final boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While locked, returning false without calling the superclass keeps the back press
			// from closing the dialog.
			if (!locked) {				
					dismiss();
					return true;
			} else {
				return false;
			}
		default:
			return super.onKeyDown(pKeyCode, pKeyEvent);
		}
	}
	
	
	@Override
	protected final void onStop(){
		super.onStop();
		backButton = null;
		restartButton = null;
		
		tipText1 = null;
		tipText2 = null;
		tipText3 = null;
		buttonText = null;
		
		cardButtons = null;
		sparkViews = null;
		System.gc();
	}
}
