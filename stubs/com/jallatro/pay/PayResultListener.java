// Stand-in for the carrier billing SDK's result callback (com.jallatro.pay.PayResultListener), which
// can't be had here. It takes one of the PayResultCode values.
package com.jallatro.pay;

public interface PayResultListener {

    void onResult(int resultCode);
}
