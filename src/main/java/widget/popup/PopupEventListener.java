/*
 * Declares hooks around showing and positioning a BasePopupWindow subclass. Implementations can
 * cancel the show or the anchor handling, rewrite the computed gravity, and supply and observe
 * offsets. The two offset hooks are deprecated.
 */
package widget.popup;

import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

import razerdp.basepopup.BasePopupWindow;

/**
 * P binds every hook to the concrete popup subclass, so implementations receive it without
 * casting.
 */
public interface PopupEventListener<P extends BasePopupWindow> {

    /**
     * 在调用show的时候是否拦截
     */
    boolean interceptShow(P popupWindow,
                          PopupWindow contentView,
                          View anchorView,
                          int gravity,
                          int offsetX,
                          int offsetY);

    /**
     * 调整计算后的gravity
     */
    int adjustGravity(int gravity, boolean isAlignBackground, int defaultGravity);

    /**
     * 是否在计算前拦截anchor
     */
    boolean interceptAnchor(P popupWindow,
                            View popupView,
                            int offsetX,
                            int offsetY);

    /**
     * 计算偏移x-y 这里对offset进行修改
     */
    @Deprecated
    Point getOffset(P popupWindow, View popupView, int offsetX, int offsetY);


    /**
     * offset被应用时，此时偏移量是经过计算的
     */
    @Deprecated
    void onOffsetApplied(P popupWindow, View popupView, Point calculateOffsetPoint, int offsetX, int offsetY);

}
