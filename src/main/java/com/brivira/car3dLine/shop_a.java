/*
 * Runs the in-game shop screen, with three tab pages holding priced items, coin packs bought by
 * phone payment, and a points-for-coins exchange. onCreate binds the views, routes every click to
 * one listener, picks the coin-pack layout and payment manager from CommonUtils.getOperatorType,
 * then loads the item list or reuses the cached one. refreshOwnedItems copies the server item
 * prices and counts into the static GameData tables and onto the static item labels, so the static
 * helpers work only after onCreate has set those views. The "shop_a" entry in GameData.cache is
 * "1" from onCreate until onDestroy, and onText checks it before showing a dialog. Server
 * callbacks arrive through onText and onData once onResume has attached this activity to
 * GameContext.
 */
package com.brivira.car3dLine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.car3dOnline.game.MainMenuRenderer;
import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.brivira.car3dOnline.game.DataRefresher;
import com.jallatro.handler.PropResponseHandler;
import com.jallatro.data.GameItem;
import com.jallatro.net.CommonUtils;
import com.jallatro.net.ConnectionCallback;
import com.jallatro.net.GameContext;
import com.jallatro.net.ResultListener;
import com.jallatro.sdk.pay.PayDialog;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.sms.SmsPayManager;
import com.jallatro.pay.unipay.UnipayManager;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;

public class shop_a extends Activity implements ResultListener {
   public static String[] coinPriceNamesAsc = {"20金币", "40金币", "60金币", "80金币", "100金币", "160金币", "200金币", "300金币", "全部关卡激活"};
   public static String[] coinPriceNamesDesc = {"300金币", "200金币", "160金币", "100金币", "80金币", "60金币", "40金币", "20金币", "全部关卡激活"};
   public static int[] coinAmountsAsc = {2, 4, 6, 8, 10, 16, 20, 30, 6};
   public static int[] coinAmountsDesc = {30, 20, 16, 10, 8, 6, 4, 2, 6};
   /**
    * These two arrays line up index by index: coinPackNamesDesc[k] is shown with the yuan price
    * coinPackRmbDesc[k]. updateCoinButtons and the fallback SMS branch of payForCoins both read
    * coinPackRmbDesc with coinPageIndex added.
    */
   public static String[] coinPackNamesDesc = {"300金币", "200金币", "160金币", "100金币", "80金币", "60金币", "40金币", "20金币"};
   public static String[] coinPackRmbDesc = {"30", "20", "16", "10", "8", "6", "4", "2"};
   /**
    * The short four-pack set is used only when the operator type is 3: onCreate shows
    * coinPackPrices[i] + "元" beside coinIconsShort[i], and payForCoins charges
    * coinPackPrices[index] with no page offset. For example, index 2 shows and charges 5 yuan for
    * "50金币".
    */
   public static String[] coinPackNames = {"200金币", "100金币", "50金币", "20金币"};
   public static String[] coinPackValues = {"200", "100", "50", "20"};
   public static int[] coinPackPrices = {20, 10, 5, 2};
   public static String[] itemIdsGroupA = {"131118015955", "131118015957", "131118015958", "131118015959"};
   public static String[] coinNamesAsc = {"20金币", "50金币", "60金币", "80金币", "100金币", "150金币", "200金币", "300金币"};
   public static String[] coinValuesAsc = {"20", "50", "60", "80", "100", "150", "200", "300"};
   public static String[] productIds = {"131118015955", "131118015957", "131118015958", "131118015959", "131118015960", "131118015961", "131118015962", "131118015963"};
   public static int[] coinQuantities = {2, 5, 6, 8, 10, 15, 20, 30};
   /**
    * Four parallel eight-entry tables (name, coin value, yuan price, product id) that are also
    * aligned with coinIconsDesc. updateCoinPage and the "wosdk" branch of payForCoins read them at
    * coinPageIndex + slot.
    */
   public static String[] coinPackNamesDesc2 = {"300金币", "200金币", "150金币", "100金币", "80金币", "60金币", "50金币", "20金币"};
   public static String[] coinPackValuesDesc = {"300", "200", "150", "100", "80", "60", "50", "20"};
   public static String[] coinPackRmbValues = {"30", "20", "15", "10", "8", "6", "5", "2"};
   public static String[] productIdsReversed = {"131118015963", "131118015962", "131118015961", "131118015960", "131118015959", "131118015958", "131118015957", "131118015955"};
   public static String[] itemNamesPriced = {"10金币", "20金币", "50金币", "100金币", "150金币", "200金币", "全部关卡激活"};
   public static int[] itemQuantities = {1, 2, 5, 10, 15, 20};
   public static String[] exchangeNames = {"200金币", "150金币", "100金币", "50金币", "20金币", "10金币", "全部关卡激活"};
   public static int[] exchangeValues = {20, 15, 10, 5, 2, 1};
   /**
    * Title passed to the payment dialogs opened by payForCoins.
    */
   static String buyCoinTitle = "购买金币";
   /** SMS price (yuan) of each single-game purchase, by MainMenuRenderer.purchaseIndex (0-8). */
   public static int[] payCodes = {2, 4, 6, 8, 10, 16, 20, 30, 6};
   /**
    * Text template for the payment dialogs. payForCoins fills the $name$ and $rmb$ placeholders
    * with CommonUtils.replaceAllText.
    */
   static String smsDescTemplate = "名称：$name$\n资费：$rmb$元/次(不含通讯费)\n提供：示例科技\n说明：点击【购买】按键将购买道具，稍后会收到短信提醒。\n　　　点击【取消】取消购买。\n";
   /**
    * These labels are static so that static helpers such as updateGoldText and refreshOwnedItems
    * can reach them. They stay null until onCreate has run, and the helpers assume it has.
    */
   static TextView umoneyText;
   static TextView needCoinText;
   static TextView item0NumText;
   static TextView item1NumText;
   static TextView item2NumText;
   static TextView item3NumText;
   static TextView item0PriceText;
   static TextView item1PriceText;
   static TextView item2PriceText;
   static TextView item3PriceText;
   EditText amountEdit;
   LinearLayout tabPage0;
   LinearLayout tabPage1;
   TextView coinPriceText3;
   TextView coinPriceText2;
   TextView[] coinPriceTexts;
   ImageView[] tabIcons;
   ImageView quantityAddButton;
   ImageView quantityCutButton;
   ImageView quantityOkButton;
   LinearLayout coinBuyLayout3;
   LinearLayout coinBuyLayout2;
   LinearLayout coinBuyLayout1;
   LinearLayout coinBuyLayout0;
   LinearLayout[] coinBuyLayouts;
   LinearLayout tabPage2;
   LinearLayout umoneyButton;
   LinearLayout exchangeRow1;
   LinearLayout exchangeRow2;
   LinearLayout exchangeRow3;
   LinearLayout exchangeRow4;
   LinearLayout[] exchangeRows;
   LinearLayout[] tabPages;
   LinearLayout recordBackground;
   LinearLayout item0Layout;
   LinearLayout item1Layout;
   LinearLayout item2Layout;
   LinearLayout item3Layout;
   LinearLayout[] itemLayouts;
   ImageView tabIcon0;
   ImageView tabIcon1;
   ImageView tabIcon2;
   ImageView coinLeftArrow;
   ImageView coinRightArrow;
   ImageView coinPic0;
   ImageView coinPic1;
   ImageView coinPic2;
   ImageView coinPic3;
   ImageView[] coinPics;
   TextView coinPriceText0;
   TextView coinPriceText1;
   /**
    * Read only by updateCoinButtons, together with coinPageIndex, to decide which arrow to hide.
    */
   int pageMode;
   /**
    * Shows the loading spinner, the item popup and dismissAll. onDestroy sets it to null.
    */
   LoadingDialog popupDialog = new LoadingDialog();
   String popupType = "";
   Context context = this;
   /**
    * Offset of the first visible coin slot into the eight-entry pack tables. updateCoinPage reads
    * indices up to coinPageIndex + 3, so it needs values from 0 to 4. updateCoinButtons shows a
    * single slot above 4, so values up to 7 are valid there.
    */
   int coinPageIndex = 0;
   /**
    * Number of exchange units. Each unit is shown as 1000 points against 1 coin, so 3 shows "3000"
    * points and "3金币".
    */
   int exchangeMultiple = 1;
   int[] itemIcons = {R.drawable.it_jiasu_ico, R.drawable.it_daodan_ico, R.drawable.it_daodan2_ico, R.drawable.it_dilei_ico};
   int[] tabSelectedIcons = {R.drawable.online_shop_daoju_2, R.drawable.online_shop_chongzhi_2, R.drawable.online_shop_duihuan_2};
   int[] tabNormalIcons = {R.drawable.online_shop_daoju_0, R.drawable.online_shop_chongzhi_0, R.drawable.online_shop_duihuan_0};
   /**
    * Holds five names while itemIcons holds four, so showItemPopup only works for indices 0 to 3.
    */
   String[] itemNames = {MainMenuRenderer.boostName, MainMenuRenderer.missileName, MainMenuRenderer.missile2Name, MainMenuRenderer.mineName, MainMenuRenderer.buyTrainingLabel};
   /**
    * Despite its name, this array runs from the 300-coin icon down to the 20-coin icon. It lines
    * up with coinPackRmbDesc ("30" down to "2") in updateCoinButtons.
    */
   int[] coinIconsAsc = {R.drawable.online_shop_cz_300_jinbi, R.drawable.online_shop_cz_200_jinbi, R.drawable.online_shop_cz_160_jinbi, R.drawable.online_shop_cz_100_jinbi, R.drawable.online_shop_cz_80_jinbi, R.drawable.online_shop_cz_60_jinbi, R.drawable.online_shop_cz_40_jinbi, R.drawable.online_shop_cz_20_jinbi};
   int[] coinIconsShort = {R.drawable.online_shop_cz_200_jinbi, R.drawable.online_shop_cz_100_jinbi, R.drawable.online_shop_cz_50_jinbi, R.drawable.online_shop_cz_20_jinbi};
   int[] coinIconsDesc = {R.drawable.online_shop_cz_300_jinbi, R.drawable.online_shop_cz_200_jinbi, R.drawable.online_shop_cz_150_jinbi, R.drawable.online_shop_cz_100_jinbi, R.drawable.online_shop_cz_80_jinbi, R.drawable.online_shop_cz_60_jinbi, R.drawable.online_shop_cz_50_jinbi, R.drawable.online_shop_cz_20_jinbi};
   int[] coinIconsMixed = {R.drawable.online_shop_cz_200_jinbi, R.drawable.online_shop_cz_150_jinbi, R.drawable.online_shop_cz_100_jinbi, R.drawable.online_shop_cz_50_jinbi, R.drawable.online_shop_cz_20_jinbi, R.drawable.online_shop_cz_10_jinbi};
   /**
    * Quantity shown in the item popup. It starts at 10 and persists between popups.
    */
   int popupQuantity = 10;
   int popupTotalPrice = 0;
   /**
    * Stays -1 until showItemPopup stores a row. updateItemPopup indexes GameData.entryCosts with
    * it, so it must be set before that call.
    */
   int selectedItemIndex = -1;
   View.OnTouchListener touchListener = new ShopTouchListener(this);
   View.OnClickListener clickListener = new ShopClickListener(this);
   Handler handler = new Handler();
   /**
    * Wrapped in a PropResponseHandler by loadItemsOrRefresh, so the item list request reports back
    * here.
    */
   ConnectionCallback dataListener = new ShopMessageListener(this);

   /**
    * Rewrites the balance label from the current user's gold and points. Any exception, such as a
    * null label before onCreate, is caught and printed, so the label just keeps its old text.
    */
   static void updateGoldText() {
      try {
         umoneyText.setText("您当前拥有：金币:" + GameContext.getInstance().getUserInfo().gold + "枚 / " + GameData.pointLabel + ":" + GameContext.getInstance().getUserInfo().points);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Starts a coin purchase through the payment channel of the current operator type.
   static void payForCoins(shop_a shop, int index) {
      // Type 2 splits on the payment channel. With "wosdk" it buys the pack at coinPageIndex +
      // index through UnipayManager. Otherwise a generic PayDialog is used, and it is shown only
      // when the SIM is ready.
      if (CommonUtils.getOperatorType(shop.context) == 2) {
         if (!PayManager.instance.preferredChannel.equals("wosdk")) {
            PayDialog payDialog = new PayDialog(shop, new ShopPayStateListener(shop));
            String message = CommonUtils.replaceAllText(CommonUtils.replaceAllText(smsDescTemplate, "$name$", "20金币"), "$rmb$", "20金币");
            if (CommonUtils.getOperatorType(shop.context) == 2
                  && ((TelephonyManager) shop.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
               payDialog.pay(GameContext.getInstance().getUserInfo().uid, buyCoinTitle, message);
            }
         } else {
            // The slot index is offset by the current page, and this matches what updateCoinPage
            // displayed. For example, coinPageIndex 4 and index 1 give entry 5: "60金币" at "6" yuan
            // with productIdsReversed[5].
            String name = coinPackNamesDesc2[shop.coinPageIndex + index];
            String[] values = coinPackValuesDesc;
            int pageIndex = shop.coinPageIndex;
            String rmb = coinPackRmbValues[shop.coinPageIndex + index];
            String productId = productIdsReversed[shop.coinPageIndex + index];
            UnipayManager.instance.pay(productId, "" + GameContext.getInstance().getUserInfo().uid, rmb, name, "netgame", "cash");
         }
      } else if (CommonUtils.getOperatorType(shop.context) == 3) {
         // Type 3 charges coinPackPrices[index] for coinPackNames[index], with no page offset,
         // which matches the fixed four-pack layout that onCreate sets up for this type.
         PayDialog payment = new PayDialog(shop, new ShopBuyStateListener(shop));
         String message = CommonUtils.replaceAllText(CommonUtils.replaceAllText(smsDescTemplate, "$name$", "20金币"), "$rmb$", "20金币");
         if (CommonUtils.getOperatorType(shop.context) == 3
               && ((TelephonyManager) shop.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            payment.show(coinPackPrices[index], GameContext.getInstance().getUserInfo().uid, buyCoinTitle, message, coinPackNames[index], 1);
         }
      } else {
         // This branch covers type 1 and any other type, but SmsPayManager is used only for type 1
         // with a ready SIM. Every other case gets the invalid-SIM toast. For example,
         // coinPageIndex 0 and index 2 give "16", which parseIntOrZero turns into 16.
         String rmb = coinPackRmbDesc[shop.coinPageIndex + index];
         if (CommonUtils.getOperatorType(shop.context) == 1
               && ((TelephonyManager) shop.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            SmsPayManager.instance.pay(CommonUtils.parseIntOrZero(rmb), "" + GameContext.getInstance().getUserInfo().uid, "netgame", "cash");
         } else {
            Toast.makeText(shop.context, "您的SIM卡无效,不能支付.", Toast.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * A negative selection leaves all four row backgrounds unchanged, which is how onCreate fills
    * in the labels without highlighting a row. Otherwise exactly one row gets the highlighted
    * background.
    */
   final void updateExchangeSelection(int selected) {
      if (selected >= 0) {
         for (int i = 0; i < 4; ++i) {
            if (i == selected) {
               this.exchangeRows[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_shop_dh_bgax));
            } else {
               this.exchangeRows[i].setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_shop_dh_bg));
            }
         }
      }

      // Shows exchangeMultiple thousand points beside the cost in coins and the current gold, so 2
      // units read "2000" points and "2金币".
      this.amountEdit.setText(this.exchangeMultiple * 1000 + GameData.pointLabel);
      needCoinText.setText("所需金币数:" + this.exchangeMultiple + "金币/您当前拥有:" + GameContext.getInstance().getUserInfo().gold + "枚");
   }

   /**
    * Walks the cached item list and sorts each entry by matching its name against the two
    * product-id tables. Entries that match neither table are skipped.
    */
   static void refreshOwnedItems() {
      ArrayList items = com.jallatro.data.GameData.getInstance().getItems();

      for (int i = 0; i < items.size(); ++i) {
         GameItem item = (GameItem) items.get(i);
         // A match in productIdsA[0..3] stores the server price in GameData.entryCosts, which
         // updateItemPopup uses for totals, and updates that row's count and unit-price labels.
         if (item.name.equals(GameData.productIdsA[0])) {
            GameData.entryCosts[0] = item.price;
            item0NumText.setText("X " + item.state);
            item0PriceText.setText(item.price + GameData.pointLabel + "/个");
         } else if (item.name.equals(GameData.productIdsA[1])) {
            GameData.entryCosts[1] = item.price;
            item1NumText.setText("X " + item.state);
            item1PriceText.setText(item.price + GameData.pointLabel + "/个");
         } else if (item.name.equals(GameData.productIdsA[2])) {
            GameData.entryCosts[2] = item.price;
            item2NumText.setText("X " + item.state);
            item2PriceText.setText(item.price + GameData.pointLabel + "/个");
         } else if (item.name.equals(GameData.productIdsA[3])) {
            GameData.entryCosts[3] = item.price;
            item3NumText.setText("X " + item.state);
            item3PriceText.setText(item.price + GameData.pointLabel + "/个");
         } else if (item.name.equals(GameData.productIdsB[0])) {
            GameData.buyPrices[1] = item.price;
            if (item.state > 0) {
               GameData.carUnlocked[1] = true;
            } else {
               GameData.carUnlocked[1] = false;
            }
         } else if (item.name.equals(GameData.productIdsB[1])) {
            GameData.buyPrices[2] = item.price;
            if (item.state > 0) {
               GameData.carUnlocked[2] = true;
            } else {
               GameData.carUnlocked[2] = false;
            }
         } else if (item.name.equals(GameData.productIdsB[2])) {
            GameData.buyPrices[3] = item.price;
            if (item.state > 0) {
               GameData.carUnlocked[3] = true;
            } else {
               GameData.carUnlocked[3] = false;
            }
         } else if (item.name.equals(GameData.productIdsB[3])) {
            GameData.buyPrices[4] = item.price;
            if (item.state > 0) {
               GameData.carUnlocked[4] = true;
            } else {
               GameData.carUnlocked[4] = false;
            }
         }
      }

      (new DataRefresher()).refresh();
   }

   public static void reloadItemCounts() {
      refreshOwnedItems();
   }

   /**
    * An empty cached list triggers a server request while the progress popup is shown, and the
    * reply goes to dataListener. A non-empty list is applied straight away without a request.
    */
   final void loadItemsOrRefresh() {
      if (com.jallatro.data.GameData.getInstance().getItems().size() == 0) {
         popupDialog.showProgress(this.context, "数据加载中,请稍候.....");
         ConnectionCallback listener = this.dataListener;
         PropResponseHandler responseHandler = new PropResponseHandler(listener);
         GameContext.getInstance().getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", responseHandler);
      } else {
         refreshOwnedItems();
      }
   }

   /**
    * The page argument only decides which arrow is shown: 0 hides the left arrow (visibility 4,
    * INVISIBLE) and 1 hides the right one. Other values leave the arrows alone. The images and
    * prices come from coinPageIndex, so the caller must set that field first.
    */
   protected final void updateCoinPage(int page) {
      if (page == 0) {
         this.coinLeftArrow.setVisibility(4);
         this.coinRightArrow.setVisibility(0);
      } else if (page == 1) {
         this.coinLeftArrow.setVisibility(0);
         this.coinRightArrow.setVisibility(4);
      }

      for (int i = 0; i < 4; ++i) {
         this.coinPics[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.coinIconsDesc[this.coinPageIndex + i]));
         // coinPageIndex 4 gives entries 4 to 7, which show "8元", "6元", "5元" and "2元".
         this.coinPriceTexts[i].setText(coinPackRmbValues[this.coinPageIndex + i] + "元");
      }
   }

   @Override
   public final void onText(String message) {
      // The flag is "1" only between onCreate and onDestroy, so a destroyed shop does not build a
      // dialog. The alert cannot be cancelled, and its OK button goes to
      // ShopLoginRedirectListener.
      if (((String[]) GameData.cache.get("shop_a"))[0].equals("1")) {
         this.popupDialog.dismissAll();
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("网络异常");
         builder.setCancelable(false);
         builder.setMessage(message);
         builder.setPositiveButton("确定", new ShopLoginRedirectListener(this));
         builder.create().show();
      }
   }

   @Override
   public final void onData(String code, HashMap data) {
      // Only code "109" is handled, by refreshing the balance label. All other codes are ignored.
      if (code.equals("109")) {
         updateGoldText();
      }
   }

   protected final void updateCoinButtons() {
      // Arrows change only at page 0 in mode 0 and page 4 in mode 1. Any other combination keeps
      // the arrow visibility from before.
      if (this.coinPageIndex == 0 && this.pageMode == 0) {
         this.coinLeftArrow.setVisibility(4);
         this.coinRightArrow.setVisibility(0);
      } else if (this.coinPageIndex == 4 && this.pageMode == 1) {
         this.coinLeftArrow.setVisibility(0);
         this.coinRightArrow.setVisibility(4);
      }

      // Above index 4 a single pack is shown in slot 0 and the other three slots are hidden. For
      // example, coinPageIndex 7 shows "2元".
      if (this.coinPageIndex > 4) {
         for (int i = 0; i <= 0; ++i) {
            this.coinPics[0].setImageDrawable(changeAcc.decodeBitmap(this.context, this.coinIconsAsc[this.coinPageIndex + 0]));
            this.coinPriceTexts[0].setText(coinPackRmbDesc[this.coinPageIndex + 0] + "元");
         }

         this.coinBuyLayout1.setVisibility(4);
         this.coinBuyLayout2.setVisibility(4);
         this.coinBuyLayout3.setVisibility(4);
      } else {
         for (int i = 0; i < 4; ++i) {
            this.coinPics[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.coinIconsAsc[this.coinPageIndex + i]));
            this.coinPriceTexts[i].setText(coinPackRmbDesc[this.coinPageIndex + i] + "元");
         }

         this.coinBuyLayout1.setVisibility(0);
         this.coinBuyLayout2.setVisibility(0);
         this.coinBuyLayout3.setVisibility(0);
      }
   }

   /**
    * Shows only the selected page and hides the rest with GONE (8), so they take no space, and
    * swaps each tab icon between its selected and normal image. An index outside the tabs hides
    * all of them.
    */
   protected final void updateTabs(int selected) {
      for (int i = 0; i < this.tabPages.length; ++i) {
         if (i == selected) {
            this.tabPages[i].setVisibility(0);
            this.tabIcons[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.tabSelectedIcons[i]));
         } else {
            this.tabPages[i].setVisibility(8);
            this.tabIcons[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.tabNormalIcons[i]));
         }
      }
   }

   protected final void exitShop() {
      GameData.launchActivity(this.context);
   }

   /**
    * The index is stored before updateItemPopup runs, because the total is computed from
    * GameData.entryCosts[selectedItemIndex]. The four buttons all use the shared click listener,
    * which tells them apart by view.
    */
   protected final void showItemPopup(int index) {
      this.selectedItemIndex = index;
      this.popupType = "item";
      this.popupDialog.showLayout(this.context, R.layout.shop_pop);
      ImageView itemPic = (ImageView) this.popupDialog.dialog.findViewById(R.id.item_pic);
      ImageView leftButton = (ImageView) this.popupDialog.dialog.findViewById(R.id.left);
      ImageView rightButton = (ImageView) this.popupDialog.dialog.findViewById(R.id.right);
      ImageView okButton = (ImageView) this.popupDialog.dialog.findViewById(R.id.online_hall_pop_ok);
      ImageView exitButton = (ImageView) this.popupDialog.dialog.findViewById(R.id.online_hall_pop_exit);
      TextView itemNameText = (TextView) this.popupDialog.dialog.findViewById(R.id.item_name);
      this.updateItemPopup();
      itemPic.setImageResource(this.itemIcons[index]);
      itemNameText.setText(this.itemNames[index]);
      leftButton.setOnClickListener(this.clickListener);
      rightButton.setOnClickListener(this.clickListener);
      okButton.setOnClickListener(this.clickListener);
      exitButton.setOnClickListener(this.clickListener);
   }

   /**
    * The popup dialog must be showing, because both labels are looked up in it. For example,
    * quantity 10 at an entry cost of 50 shows 500.
    */
   protected final void updateItemPopup() {
      TextView numText = (TextView) this.popupDialog.dialog.findViewById(R.id.item_num);
      TextView totalText = (TextView) this.popupDialog.dialog.findViewById(R.id.item_allmoney);
      numText.setText("" + this.popupQuantity);
      this.popupTotalPrice = this.popupQuantity * GameData.entryCosts[this.selectedItemIndex];
      totalText.setText("" + this.popupTotalPrice);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.shop);
      // Registers with the application, which keeps the list of activities.
      MyApplication.getInstance().addActivity(this);
      VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // The views are bound first, then the listeners, then the operator-specific coin layout. The
      // balance, item data and tabs come last, because those steps write to the static labels
      // bound here.
      changeAcc.playSoundIfEnabled(this.context);
      ((TextView) this.findViewById(R.id.shop_dh)).getPaint().setFakeBoldText(true);
      this.amountEdit = (EditText) this.findViewById(R.id.needjb_txt);
      item0NumText = (TextView) this.findViewById(R.id.item0_num);
      item1NumText = (TextView) this.findViewById(R.id.item1_num);
      item2NumText = (TextView) this.findViewById(R.id.item2_num);
      item3NumText = (TextView) this.findViewById(R.id.item3_num);
      item0PriceText = (TextView) this.findViewById(R.id.item0_jiage);
      item1PriceText = (TextView) this.findViewById(R.id.item1_jiage);
      item2PriceText = (TextView) this.findViewById(R.id.item2_jiage);
      item3PriceText = (TextView) this.findViewById(R.id.item3_jiage);
      this.tabIcon0 = (ImageView) this.findViewById(R.id.tab0);
      this.tabIcon1 = (ImageView) this.findViewById(R.id.tab1);
      this.tabIcon2 = (ImageView) this.findViewById(R.id.tab2);
      this.tabIcons = new ImageView[]{this.tabIcon0, this.tabIcon1, this.tabIcon2};
      this.umoneyButton = (LinearLayout) this.findViewById(R.id.umoney_bt);
      this.umoneyButton.setVisibility(0);
      this.tabPage0 = (LinearLayout) this.findViewById(R.id.main0);
      this.tabPage1 = (LinearLayout) this.findViewById(R.id.main1);
      this.tabPage2 = (LinearLayout) this.findViewById(R.id.main2);
      this.tabPages = new LinearLayout[]{this.tabPage0, this.tabPage1, this.tabPage2};
      this.item0Layout = (LinearLayout) this.findViewById(R.id.item0);
      this.item1Layout = (LinearLayout) this.findViewById(R.id.item1);
      this.item2Layout = (LinearLayout) this.findViewById(R.id.item2);
      this.item3Layout = (LinearLayout) this.findViewById(R.id.item3);
      this.itemLayouts = new LinearLayout[]{this.item0Layout, this.item1Layout, this.item2Layout, this.item3Layout};
      this.exchangeRow1 = (LinearLayout) this.findViewById(R.id.dh1);
      this.exchangeRow2 = (LinearLayout) this.findViewById(R.id.dh2);
      this.exchangeRow3 = (LinearLayout) this.findViewById(R.id.dh3);
      this.exchangeRow4 = (LinearLayout) this.findViewById(R.id.dh4);
      this.exchangeRows = new LinearLayout[]{this.exchangeRow1, this.exchangeRow2, this.exchangeRow3, this.exchangeRow4};
      this.item0Layout.setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_shop_item0));
      this.item1Layout.setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_shop_item1));
      this.item2Layout.setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_shop_item2));
      this.item3Layout.setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.online_shop_item3));
      this.coinLeftArrow = (ImageView) this.findViewById(R.id.jb_left);
      this.coinLeftArrow.setVisibility(4);
      this.coinRightArrow = (ImageView) this.findViewById(R.id.jb_right);
      this.coinPriceText0 = (TextView) this.findViewById(R.id.jinbi_jiage0);
      this.coinPriceText1 = (TextView) this.findViewById(R.id.jinbi_jiage1);
      this.coinPriceText2 = (TextView) this.findViewById(R.id.jinbi_jiage2);
      this.coinPriceText3 = (TextView) this.findViewById(R.id.jinbi_jiage3);
      this.coinPriceTexts = new TextView[]{this.coinPriceText0, this.coinPriceText1, this.coinPriceText2, this.coinPriceText3};
      this.coinPic0 = (ImageView) this.findViewById(R.id.jinbi_pic0);
      this.coinPic1 = (ImageView) this.findViewById(R.id.jinbi_pic1);
      this.coinPic2 = (ImageView) this.findViewById(R.id.jinbi_pic2);
      this.coinPic3 = (ImageView) this.findViewById(R.id.jinbi_pic3);
      this.coinPics = new ImageView[]{this.coinPic0, this.coinPic1, this.coinPic2, this.coinPic3};
      this.coinBuyLayout0 = (LinearLayout) this.findViewById(R.id.jinbi_buylayout0);
      this.coinBuyLayout1 = (LinearLayout) this.findViewById(R.id.jinbi_buylayout1);
      this.coinBuyLayout2 = (LinearLayout) this.findViewById(R.id.jinbi_buylayout2);
      this.coinBuyLayout3 = (LinearLayout) this.findViewById(R.id.jinbi_buylayout3);
      this.coinBuyLayouts = new LinearLayout[]{this.coinBuyLayout0, this.coinBuyLayout1, this.coinBuyLayout2, this.coinBuyLayout3};
      this.recordBackground = (LinearLayout) this.findViewById(R.id.online_record_bg);
      this.recordBackground.setBackgroundDrawable(changeAcc.decodeBitmap(this.context, R.drawable.ui_beijing));
      this.quantityAddButton = (ImageView) this.findViewById(R.id.dh_add);
      this.quantityCutButton = (ImageView) this.findViewById(R.id.dh_cut);
      this.quantityOkButton = (ImageView) this.findViewById(R.id.dh_bt);
      umoneyText = (TextView) this.findViewById(R.id.umoney);
      needCoinText = (TextView) this.findViewById(R.id.needjb);
      ((ImageView) this.findViewById(R.id.login_back)).setOnClickListener(this.clickListener);
      this.tabIcon0.setOnClickListener(this.clickListener);
      this.tabIcon1.setOnClickListener(this.clickListener);
      this.tabIcon2.setOnClickListener(this.clickListener);
      this.coinLeftArrow.setOnClickListener(this.clickListener);
      this.coinRightArrow.setOnClickListener(this.clickListener);

      for (int i = 0; i < 4; ++i) {
         this.itemLayouts[i].setOnClickListener(this.clickListener);
         this.exchangeRows[i].setOnClickListener(this.clickListener);
         this.coinBuyLayouts[i].setOnClickListener(this.clickListener);
      }

      this.quantityAddButton.setOnClickListener(this.clickListener);
      this.quantityCutButton.setOnClickListener(this.clickListener);
      this.quantityOkButton.setOnClickListener(this.clickListener);
      // Type 3 uses the fixed four packs with no paging, so both arrows are hidden.
      if (CommonUtils.getOperatorType(this.context) == 3) {
         this.coinLeftArrow.setVisibility(4);
         this.coinRightArrow.setVisibility(4);

         for (int i = 0; i < 4; ++i) {
            this.coinPics[i].setImageDrawable(changeAcc.decodeBitmap(this.context, this.coinIconsShort[i]));
            this.coinPriceTexts[i].setText(coinPackPrices[i] + "元");
         }
      } else if (CommonUtils.getOperatorType(this.context) == 2) {
         // Without "wosdk", only the last pack is offered: the 20-coin icon at coinAmountsDesc[7]
         // = 2, shown as "2元", with the other slots and the arrows hidden.
         if (PayManager.instance.preferredChannel.equals("wosdk")) {
            this.updateCoinPage(0);
         } else {
            this.coinPics[0].setImageDrawable(changeAcc.decodeBitmap(this.context, this.coinIconsAsc[7]));
            this.coinPriceTexts[0].setText(coinAmountsDesc[7] + "元");
            this.coinBuyLayout1.setVisibility(4);
            this.coinBuyLayout2.setVisibility(4);
            this.coinBuyLayout3.setVisibility(4);
            this.coinLeftArrow.setVisibility(4);
            this.coinRightArrow.setVisibility(4);
         }
      } else if (CommonUtils.getOperatorType(this.context) == 1) {
         this.updateCoinButtons();
      }

      // Set before loadItemsOrRefresh so that a network error reported during the first load can
      // still open the alert in onText.
      GameData.cache.put("shop_a", new String[]{"1"});
      updateGoldText();
      this.loadItemsOrRefresh();
      this.updateExchangeSelection(-1);
      // Opens on the second tab page.
      this.updateTabs(1);
      // A payment manager is created only for types 1 and 2. Type 3 builds a PayDialog for each
      // purchase in payForCoins instead.
      if (CommonUtils.getOperatorType(this) == 1) {
         new SmsPayManager(this);
      } else if (CommonUtils.getOperatorType(this) == 2) {
         new UnipayManager(this);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Clearing the flag stops onText from opening dialogs on this destroyed activity. The
      // recycle calls release the decoded background bitmaps set in onCreate.
      GameData.cache.put("shop_a", new String[]{"0"});
      this.popupDialog = null;
      this.itemIcons = null;
      this.itemNames = null;
      changeAcc.recycle(this.recordBackground);
      changeAcc.recycle(this.item0Layout);
      changeAcc.recycle(this.item1Layout);
      changeAcc.recycle(this.item2Layout);
      changeAcc.recycle(this.item3Layout);
      System.gc();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled;
      switch (keyCode) {
      // Back returns to the screen opened by launchActivity. Returning true stops the default
      // back handling.
      case KeyEvent.KEYCODE_BACK:
         GameData.launchActivity(this.context);
         handled = true;
         break;
      default:
         // Other keys get the default Activity handling.
         handled = super.onKeyDown(keyCode, event);
      }

      return handled;
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Music stops while the shop is in the background. onWindowFocusChanged starts it again when
      // focus returns.
      GameData.bgMusicPlayer.pause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Registers this activity as the receiver of GameContext callbacks, which are delivered
      // through onText and onData.
      GameContext.getInstance().attach(this, this);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Focus gain restarts the sound if it is enabled, and focus loss pauses the music, for
      // example while a dialog covers the screen.
      if (hasFocus) {
         changeAcc.playSoundIfEnabled(this);
      } else {
         GameData.bgMusicPlayer.pause();
      }
   }
}
