/*
 * A Notice whose text is set to GameConstants.subtypeCode4102 when it is built; its one int,
 * bombTurn, stays 0 until setBombTurn is called.
 */
package com.brivira.car3dLine;

import com.jallatro.data.Notice;
import com.jallatro.net.GameConstants;

/**
 * Notice that carries the car a bomb item turns on and is tagged with
 * GameConstants.subtypeCode4102.
 */
public final class BombTurnItem extends Notice
{
  int bombTurn;

  public BombTurnItem()
  {
    this.text = GameConstants.subtypeCode4102;
  }

  public final int getBombTurn() {
    return this.bombTurn;
  }

  public final void setBombTurn(int paramInt)
  {
    this.bombTurn = paramInt;
  }
}
