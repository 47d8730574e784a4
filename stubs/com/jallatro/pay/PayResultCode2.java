// Stand-in for the carrier billing aggregator's order result codes (com.jallatro.pay.PayResultCode2),
// which can't be had here. PayManager's stand-in reports them to its PayOrderListener.
package com.jallatro.pay;

public final class PayResultCode2 {

    public static final int resultSuccess = 1;

    public static final int resultFailed = 2;

    public static final int resultCancelled = 3;

    private PayResultCode2() {
    }
}
