// Stand-in for the carrier billing aggregator's init callback type (com.jallatro.pay.PayCallback),
// which can't be had here. No caller uses a member of it.
package com.jallatro.pay;

public interface PayCallback {
}
