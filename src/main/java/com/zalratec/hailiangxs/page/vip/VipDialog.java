/*
 * Shows a dialog built from the VIP layout. Tapping its cancel view first notifies the
 * VipCancelListener given at construction, if there is one, and then dismisses the dialog.
 */
package com.zalratec.hailiangxs.page.vip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalratec.hailiangxs.R;

public class VipDialog extends Dialog {

   private VipCancelListener listener;

   public VipDialog(@NonNull Context context, VipCancelListener listener) {
       super(context);
       this.listener = listener;

       setContentView(R.layout.vip_dialog_layout);

       findViewById(R.id.cancelVip).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The listener may be null; the dialog still closes either way.
               if (listener != null){
                   listener.onCancel();
               }
               VipDialog.this.dismiss();
           }
       });
   }
}
