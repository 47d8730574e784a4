// Stand-in for the carrier billing aggregator's order callback (com.jallatro.pay.PayOrderListener),
// which can't be had here.
package com.jallatro.pay;

public interface PayOrderListener {

    /** result is one of the PayResultCode2 values. */
    void onOrder(int result, String payTypeName, int adviseExit);
}
