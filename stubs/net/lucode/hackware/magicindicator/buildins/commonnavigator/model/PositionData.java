package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Replacement for MagicIndicator (not served): where one title sits in the navigator. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
