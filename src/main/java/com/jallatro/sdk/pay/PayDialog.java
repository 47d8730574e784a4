/*
 * Builds and shows an SMS payment confirmation view over an activity and passes the outcome to a
 * PayResultListener. show stores the price, order serial and template, picks an item name by
 * price, inflates the layout, fills its texts, wires the confirm and cancel buttons and adds the
 * view over the activity content. Confirm leads to sendSmsAsync, which runs SmsSender on a new
 * thread. The sender or the cancel button then ends in notifyResult. show must run before the
 * buttons are used, since they read the fields it sets.
 */
package com.jallatro.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.car3dOnline.game.R;
import com.jallatro.net.CommonUtils;
import com.jallatro.pay.PayResultListener;

public final class PayDialog {
    
    
    Activity activity;
    /**
     * Price per message. SmsSender picks the destination number and message prefix from it.
     */
    int unitPrice;
    int orderSerial;
    String extraInfo = "";
    String smsTemplate = "";
    String businessName = "";
    String itemName = "";
    /**
     * Shown in the exchange line. messageCount only multiplies the displayed total, because
     * SmsSender sends one SMS per confirm.
     */
    String exchangeLabel;
    int messageCount;
    
    ProgressDialog progressDialog;
    
    PayResultListener resultListener;
    
    public PayDialog(Activity activity,PayResultListener listener){
        this.activity = activity;
        this.resultListener = listener;
    }
    
    public TextView gameNameView;
    public TextView cpView;
    public TextView priceView;
    public TextView exchangeView;
    public TextView payWayView;
    public TextView infoView;
    
    
    /**
     * Dismisses the progress dialog only if it is showing, then always nulls the field. With a
     * null listener the result goes nowhere.
     */
    public final void notifyResult(int code) {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = null;
        if(resultListener!=null){
            resultListener.onResult(code);
        }
    }
    
    /**
     * Returns at once. The result arrives later through notifyResult on this new thread, not the
     * UI thread.
     */
    public final void sendSmsAsync(final int price,final int orderSerial){
        new Thread(new SmsSender(this, price,
                orderSerial)).start();
    }
    
    View dialogView;

    /**
     * Offers the 2-unit plan once, for the order serial.
     */
    public final void pay(int orderSerialVal, String extraVal, String smsTemplateVal) {
        // Price and exchange label both come from SmsPlan2, with messageCount 1, so the price line
        // shows a total equal to one SmsPlan2 price.
        show(SmsPlan2.getInstance().price, orderSerialVal, extraVal, smsTemplateVal, SmsPlan2.getInstance().title, 1);
    }

    public final void show(int price,int orderSerialVal,String extraVal,String smsTemplateVal,String exchangeLabel,int messageCount) {
        
        this.exchangeLabel = exchangeLabel;
        this.messageCount = messageCount;
        
        this.unitPrice = price;
        this.orderSerial = orderSerialVal;
        this.extraInfo = extraVal;
        this.smsTemplate = smsTemplateVal;
        // Prices 5, 10 and 20 take the matching plan's title. Any other price, including 2, falls
        // back to SmsPlan2's title.
        if(this.unitPrice == 5){
            this.itemName = SmsPlan5.getInstance().title;
        }else if(this.unitPrice == 10){
            this.itemName = SmsPlan10.getInstance().title;
        }else if(this.unitPrice == 20){
            this.itemName = SmsPlan20.getInstance().title;
        }else{
            this.itemName = SmsPlan2.getInstance().title;
        }
        
        Log.v("", "xo." + orderSerial);

        // Both placeholders are filled from SmsPlan2, whatever price was passed. SmsSender builds
        // its own message text and does not read smsTemplate.
        if (smsTemplate.indexOf("$rmb$") >= 0) {
            smsTemplate = CommonUtils.replaceAllText(smsTemplate, "$rmb$", ""
                    + SmsPlan2.getInstance().price);
        }
        if (smsTemplate.indexOf("$title$") >= 0) {
            smsTemplate = CommonUtils.replaceAllText(smsTemplate, "$title$", ""
                    + SmsPlan2.getInstance().title);
        }
        
        dialogView = View.inflate(activity, R.layout.paylayout_moto, null);
 
        gameNameView = (TextView) dialogView.findViewById(R.id.paygamename);
        
        gameNameView.setText("业务名称:" + SmsPlan2.getInstance().serviceName);
 
        cpView = (TextView) dialogView.findViewById(R.id.paycp);
 
        priceView = (TextView) dialogView.findViewById(R.id.payprice);
        // With price 5 and messageCount 1 this reads "资费:5元/次(需发送1条共5元,不含通信费)".
        priceView.setText("资费:" + unitPrice + "元/次(需发送"+messageCount+"条共"+unitPrice*messageCount+"元,不含通信费)");

        // This resource text is placed between the two bracketed labels of the exchange line.
        String emptySpace = activity.getResources().getString(
                com.unicom.dcLoader.R.dimen.activity_horizontal_margin);
        exchangeView = (TextView) dialogView.findViewById(R.id.paypricename);
        exchangeView.setText("兑换方式:[" + itemName + "]兑换" + emptySpace + "["+exchangeLabel+"]");
 
        infoView = (TextView) dialogView.findViewById(R.id.xinxishuoming);
        infoView.setText("感谢您使用"+itemName+"兑换业务，确定购买请点击【确认支付】按钮将自动发送购买短信，成功后会收到扣费短信，并直接从你手机话费中扣除。");
 
        payWayView = (TextView) dialogView.findViewById(R.id.paysp);
        payWayView.setText("支付方式:通过中国电信代收");

        ((Button) dialogView.findViewById(R.id.pay_ok)).setOnClickListener(new PayConfirmClick(this));
        ((Button) dialogView.findViewById(R.id.pay_cancl)).setOnClickListener(new PayCancelClick(this));
        // FILL_PARENT in both directions lays the view over the whole content area. Each show adds
        // a new view, and only the latest is kept in dialogView.
        activity.addContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    }

}
