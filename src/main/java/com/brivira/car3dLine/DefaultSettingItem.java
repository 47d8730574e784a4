/*
 * Notice whose text is preset to GameConstants.subtypeCode4101 when it is constructed.
 */
package com.brivira.car3dLine;

import com.jallatro.data.Notice;
import com.jallatro.net.GameConstants;

public final class DefaultSettingItem extends Notice {
    public DefaultSettingItem() {
        this.text = GameConstants.subtypeCode4101;
    }
}
