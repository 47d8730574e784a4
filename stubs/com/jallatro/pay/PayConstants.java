// Stand-in for the carrier billing SDK's constants (com.jallatro.pay.PayConstants), which can't be
// had here: the coin amounts it offers, ascending (the same packs shop_a lists as coinPriceNamesAsc).
package com.jallatro.pay;

public final class PayConstants {

    public static int[] coinOptionAmounts = {20, 40, 60, 80, 100, 160, 200, 300};

    private PayConstants() {
    }
}
