/*
 * No-op base for PopupEventListener, so subclasses override only the hooks they need. By default,
 * show and anchor are never intercepted, no offset is supplied and applied offsets are ignored.
 */
package widget.popup;

import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

import razerdp.basepopup.BasePopupWindow;

public abstract class DefaultPopupEventListener<P extends BasePopupWindow> implements PopupEventListener<P> {

    @Override
    public boolean interceptShow(P popupWindow, PopupWindow contentView, View anchorView, int gravity, int offsetX, int offsetY) {
        return false;
    }

    @Override
    public int adjustGravity(int gravity, boolean isAlignBackground, int defaultGravity) {
        // Returns 0 whatever gravity is passed, so callers receive 0 rather than the incoming
        // gravity unless a subclass overrides this.
        return 0;
    }

    @Override
    public boolean interceptAnchor(P popupWindow, View popupView, int offsetX, int offsetY) {
        return false;
    }

    @Override
    public Point getOffset(P popupWindow, View popupView, int offsetX, int offsetY) {
        return null;
    }

    @Override
    public void onOffsetApplied(P popupWindow, View popupView, Point calculateOffsetPoint, int offsetX, int offsetY) {

    }
}
