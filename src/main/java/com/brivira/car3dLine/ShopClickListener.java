/*
 * Single click handler for every button on the shop_a screen and its confirm popup. It switches
 * tabs, starts payments and adjusts three counters kept on the activity: popupQuantity (1-50) for
 * item purchases, pageMode (0-1) for the coin package pages, and exchangeMultiple (at least 1
 * after the minus button) for coin exchange. The exchange button opens the popup and wires its OK
 * and exit buttons to shop.clickListener. OK then acts on popupType, "item" or "dh", and both OK
 * and exit reset popupQuantity to 1 and null the dialog.
 */
package com.brivira.car3dLine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brivira.car3dOnline.game.MyApplication;
import com.brivira.car3dOnline.game.R;
import com.jallatro.handler.GameCommands;
import com.jallatro.net.CommonUtils;
import com.jallatro.pay.PayManager;

final class ShopClickListener implements View.OnClickListener {
    final shop_a shop;
    Intent intent;

    ShopClickListener(final shop_a shop) {
        this.intent = new Intent();
        this.shop = shop;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            // Although listed first, default only catches ids that no case matches, and those are
            // ignored.
            default:
                return;
            case R.id.login_back:
                this.shop.exitShop();
                return;
            case R.id.tab0:
                this.shop.updateTabs(0);
                // Tabs 0 and 1 show the umoney button; tab 2 hides it (4 is View.INVISIBLE).
                this.shop.umoneyButton.setVisibility(0);
                return;
            case R.id.tab1:
                this.shop.umoneyButton.setVisibility(0);
                this.shop.updateTabs(1);
                return;
            case R.id.tab2:
                this.shop.umoneyButton.setVisibility(4);
                this.shop.updateTabs(2);
                return;
            case R.id.index_foot_tuichu:
                MyApplication.getInstance().exit();
                return;
            case R.id.online_hall_pop_ok:
                if (this.shop.popupType.equals("item")) {
                    // Uses the order id of the selected item and the current popupQuantity.
                    // popupType holds a single string, so at most one of the two checks matches.
                    new bItem().showExchangeDialog(this.shop.context, 0, GameData.orderIds[this.shop.selectedItemIndex], this.shop.popupQuantity, 0, 1);
                }
                if (this.shop.popupType.equals("dh")) {
                    // The result of this request arrives later through shop.dataListener, not
                    // here.
                    GameCommands.requestPurchaseCount(this.shop.exchangeMultiple, this.shop.dataListener);
                }
                // After the dismiss the dialog is nulled, so showPopup must create a new one
                // before its buttons can be used again.
                this.shop.popupDialog.dialog.dismiss();
                this.shop.popupDialog.dialog = null;
                this.shop.popupQuantity = 1;
                return;
            case R.id.online_hall_pop_exit:
                this.shop.popupDialog.dialog.dismiss();
                this.shop.popupDialog.dialog = null;
                this.shop.popupQuantity = 1;
                return;
            case R.id.item0:
                this.shop.showItemPopup(0);
                return;
            case R.id.item1:
                this.shop.showItemPopup(1);
                return;
            case R.id.item2:
                this.shop.showItemPopup(2);
                return;
            case R.id.item3:
                this.shop.showItemPopup(3);
                return;
            case R.id.left:
                // Keeps the quantity within 1-50. For example, 1 minus 1 gives 0, which is reset
                // to 1; 50 plus 1 gives 51, which is capped at 50.
                this.shop.popupQuantity -= 1;
                if (this.shop.popupQuantity <= 0) {
                    this.shop.popupQuantity = 1;
                }
                this.shop.updateItemPopup();
                return;
            case R.id.right:
                this.shop.popupQuantity += 1;
                if (this.shop.popupQuantity > 50) {
                    this.shop.popupQuantity = 50;
                }
                this.shop.updateItemPopup();
                return;
            case R.id.jb_left:
                // pageMode only moves between 0 and 1: left works only from 1, and right only from
                // 0.
                if (this.shop.pageMode > 0) {
                    this.shop.pageMode -= 1;
                    // coinPageIndex is the first package on the page, at 4 per page: page 0 starts
                    // at 0 and page 1 at 4.
                    this.shop.coinPageIndex = (this.shop.pageMode * 4);
                    // For the wosdk channel with operator type 2, updateCoinPage redraws the page
                    // by its number; otherwise updateCoinButtons redraws from coinPageIndex.
                    if (PayManager.instance.preferredChannel.equals("wosdk") && CommonUtils.getOperatorType(this.shop.context) == 2) {
                        this.shop.updateCoinPage(0);
                    } else {
                        this.shop.updateCoinButtons();
                    }
                }
                return;
            case R.id.jb_right:
                if (this.shop.pageMode <= 0) {
                    this.shop.pageMode += 1;
                    this.shop.coinPageIndex = (this.shop.pageMode * 4);
                    if (PayManager.instance.preferredChannel.equals("wosdk") && CommonUtils.getOperatorType(this.shop.context) == 2) {
                        this.shop.updateCoinPage(1);
                    } else {
                        this.shop.updateCoinButtons();
                    }
                }
                return;
            case R.id.dh_cut:
                // The minus button never goes below 1.
                this.shop.exchangeMultiple -= 1;
                if (this.shop.exchangeMultiple <= 0) {
                    this.shop.exchangeMultiple = 1;
                }
                this.shop.updateExchangeSelection(-1);
                return;
            case R.id.dh_add:
                // No upper bound is applied here. updateExchangeSelection gets -1 from the plus
                // and minus buttons and 0-3 from the presets.
                this.shop.exchangeMultiple += 1;
                this.shop.updateExchangeSelection(-1);
                return;
            case R.id.dh1:
                this.shop.exchangeMultiple = 1;
                this.shop.updateExchangeSelection(0);
                return;
            case R.id.dh2:
                // Presets dh1 to dh4 set 1, 10, 100 and 1000 and pass their own index 0 to 3.
                this.shop.exchangeMultiple = 10;
                this.shop.updateExchangeSelection(1);
                return;
            case R.id.dh3:
                this.shop.exchangeMultiple = 100;
                this.shop.updateExchangeSelection(2);
                return;
            case R.id.dh4:
                this.shop.exchangeMultiple = 1000;
                this.shop.updateExchangeSelection(3);
                return;
            case R.id.dh_bt:
                this.shop.popupType = "dh";
                // The confirm text offers exchangeMultiple coins for exchangeMultiple x 1000
                // points; for example, 10 gives 10000. Setting popupType to "dh" makes the OK case
                // send the exchange request.
                this.shop.popupDialog.showPopup(this.shop.context, "兑换" + GameData.pointLabel, "确认要用" + this.shop.exchangeMultiple + "金币兑换" + this.shop.exchangeMultiple * 1000 + GameData.pointLabel + "吗?");
                // The buttons can only be found after showPopup has set popupDialog.dialog, so
                // this order must stay.
                ImageView okButton = (ImageView) this.shop.popupDialog.dialog.findViewById(R.id.online_hall_pop_ok);
                ImageView exitButton = (ImageView) this.shop.popupDialog.dialog.findViewById(R.id.online_hall_pop_exit);
                okButton.setOnClickListener(this.shop.clickListener);
                exitButton.setOnClickListener(this.shop.clickListener);
                return;
            case R.id.jinbi_buylayout0:
                // payForCoins takes the slot index 0-3 of the visible package buttons.
                shop_a.payForCoins(this.shop, 0);
                return;
            case R.id.jinbi_buylayout1:
                shop_a.payForCoins(this.shop, 1);
                return;
            case R.id.jinbi_buylayout2:
                shop_a.payForCoins(this.shop, 2);
                return;
            case R.id.jinbi_buylayout3:
                shop_a.payForCoins(this.shop, 3);
                return;
        }
    }
}
