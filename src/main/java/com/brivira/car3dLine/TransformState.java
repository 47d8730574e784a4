/*
 * Notice tagged with GameConstants.subtypeCode4104 that holds a transform: x, y and z offsets plus
 * a rotation and a scale, all floats that start at zero. The offsets have getters and setters.
 * Rotation and scale have only setters, so inside this package they can be read only through their
 * package-private fields.
 */
package com.brivira.car3dLine;

import com.jallatro.data.Notice;
import com.jallatro.net.GameConstants;

public final class TransformState extends Notice {
    public TransformState() {
        this.text = GameConstants.subtypeCode4104;
    }

    float offsetX;
    float offsetY;
    float offsetZ;
    float rotation;
    float scale;

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public final float getOffsetZ() {
        return this.offsetZ;
    }

    public final void setOffsetZ(float offsetZ) {
        this.offsetZ = offsetZ;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }
}
