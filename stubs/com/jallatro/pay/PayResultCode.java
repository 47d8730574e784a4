// Stand-in for the carrier billing SDK's result codes (com.jallatro.pay.PayResultCode), which can't
// be had here. The project's own PayDialog reports these to its PayResultListener.
package com.jallatro.pay;

public final class PayResultCode {

    /** The purchase SMS went out. */
    public static final int SUCCESS = 0;

    public static final int FAIL = 1;

    public static final int CANCEL = 2;

    private PayResultCode() {
    }
}
