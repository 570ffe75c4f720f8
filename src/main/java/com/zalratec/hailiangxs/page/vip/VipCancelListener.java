/*
 * Callback that VipDialog fires when its cancel view is tapped, before it closes.
 */
package com.zalratec.hailiangxs.page.vip;

public interface VipCancelListener {
    void onCancel();
}
