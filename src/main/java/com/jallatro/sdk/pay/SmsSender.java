/*
 * Runnable started by PayDialog.sendSmsAsync. It sends one billing SMS for the chosen price and
 * reports the outcome to the dialog, which passes it to the listener.
 */
package com.jallatro.sdk.pay;

import android.util.Log;

import com.jallatro.pay.PayResultCode;
import com.jallatro.pay.util.PayUtils;

final class SmsSender implements Runnable{

    final int unitPrice;
    final int orderSerial;
    final PayDialog owner;
    
    SmsSender(PayDialog dlg,int unitPrice,int orderSerial) {
        this.owner = dlg;
        this.unitPrice = unitPrice;
        this.orderSerial = orderSerial;
    }
    @Override
    public final void run() {
        boolean ok = false;
        String s = null;
        // The price picks the plan's destination number and a fixed prefix, with the order serial
        // appended. For example, price 10 and serial 7 sends "187#HJ82#7" to SmsPlan10's number.
        // Any price other than 5, 10 or 20 uses SmsPlan2's number.
        if (unitPrice==5) {
            s = "101#HJ10#" + orderSerial;
            ok = PayUtils.sendSms(SmsPlan5.getInstance().sendNumber, s,
                    owner.activity);
        }else if(unitPrice==10){
            s = "187#HJ82#" + orderSerial;
            ok = PayUtils.sendSms(SmsPlan10.getInstance().sendNumber, s,
                    owner.activity);
        }else if(unitPrice==20){
            s = "163#HJ84#" + orderSerial;
            ok = PayUtils.sendSms(SmsPlan20.getInstance().sendNumber, s,
                    owner.activity);
        }else {
            s = "144#HJ81#" + orderSerial;
            ok = PayUtils.sendSms(SmsPlan2.getInstance().sendNumber, s,
                    owner.activity);
        }
        Log.v("", "smsContent=" + s);
        // A true return from PayUtils.sendSms is reported as SUCCESS after a one-second pause. An
        // interrupt cuts the pause short but still reports SUCCESS, and false reports FAIL.
        if (ok) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            owner.notifyResult(PayResultCode.SUCCESS);
        } else {
            owner.notifyResult(PayResultCode.FAIL);
        }
    }
}
