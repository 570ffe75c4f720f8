package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Replacement for MagicIndicator (not served): one tab title, told when it is selected and how far the pager has left or entered it. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
