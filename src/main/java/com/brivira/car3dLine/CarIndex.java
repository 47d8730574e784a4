/*
 * Carries one int index in a Notice whose text is set to GameConstants.subtypeCode4103 when it is
 * constructed.
 */
package com.brivira.car3dLine;

import com.jallatro.data.Notice;
import com.jallatro.net.GameConstants;

public final class CarIndex extends Notice
{
  int index;

  public CarIndex()
  {
    this.text = GameConstants.subtypeCode4103;
  }

  public final int getIndex() {
    return this.index;
  }

  public final void setIndex(int paramInt)
  {
    this.index = paramInt;
  }
}
