/*
 * Shows a modal dialog asking the user to accept a user agreement and a privacy policy. The two
 * titles inside the message are coloured red and can be tapped. Tapping them and pressing the two
 * buttons are reported through AgreementListener, which may be null. The buttons dismiss the
 * dialog before reporting true or false.
 */
package com.zalratec.hailiangxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

public class UserAgreementDialog extends Dialog {

    public UserAgreementDialog(Context context, AgreementListener listener) {
        // Builds the dialog with the alphadialog theme, then loads the layout returned by
        // getLayoutId.
        super(context, R.style.alphadialog);
        setContentView(getLayoutId());
        // Together with setCancelable(false) in showDialog, neither outside taps nor the back key
        // close the dialog, which leaves the two buttons.
        setCanceledOnTouchOutside(false);
        TextView tv = findViewById(R.id.tv_user_agreement);
        tv.setOnClickListener(UserAgreementDialog::onLinkClicked);
        findViewById(R.id.cancel).setOnClickListener(v -> onCancelClicked(listener, v));
        findViewById(R.id.ok).setOnClickListener(v -> onOkClicked(listener, v));

        String text = "欢迎使用青木阅读！您需阅读并同意《用户协议》和《隐私政策》，方可使用青木阅读提供的阅读服务，是否同意？";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);

        // Each span checks the listener for null at tap time, so a null listener makes the titles
        // inert while still coloured.
        ClickableSpan userAgreementClick = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onUserAgreementClick();
                }
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPrivacyPolicyClick();
                }
            }
        };

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#FFEF1818"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FFEF1818"));
        // indexOf returns -1 if a title is not in the text, which gives setSpan a negative start.
        // Both bracketed titles must therefore stay in the message exactly as searched.
        int start1 = text.indexOf("《用户协议》");
        int start2 = text.indexOf("《隐私政策》");
        // the clickable part is the title without its brackets, the color also covers the brackets
        builder.setSpan(userAgreementClick, start1 + 1, start1 + "《用户协议》".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each bracketed title is 6 characters long, so the tappable range runs from start+1 to
        // start+5. That covers the 4 characters between the brackets.
        builder.setSpan(privacyClick, start2 + 1, start2 + "《隐私政策》".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan1, start1, start1 + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan2, start2, start2 + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tapped span from getting a coloured background after
        // the tap.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(builder);
        // Without LinkMovementMethod, the TextView would not forward touches to the
        // ClickableSpans, and neither title would respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void onLinkClicked(View v) {

    }

    /**
     * Dismisses before notifying, so a listener that opens another screen does so with this dialog
     * already gone.
     */
    private void onCancelClicked(AgreementListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onAgreeResult(false);
        }
    }

    private void onOkClicked(AgreementListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onAgreeResult(true);
        }
    }

    /**
     * Called from the constructor, so an overriding subclass runs before its own fields are
     * initialised and must not rely on them.
     */
    protected int getLayoutId() {
        return R.layout.user_agreement_dlg;
    }

    /**
     * onAgreeResult receives true from the ok button and false from cancel. The other two methods
     * fire when the matching title is tapped, without closing the dialog.
     */
    public interface AgreementListener {
        void onAgreeResult(boolean agree);
        void onUserAgreementClick();
        void onPrivacyPolicyClick();
    }

    /**
     * Creates and shows the dialog with back-key cancelling turned off. The result arrives only
     * through the listener.
     */
    public static void showDialog(Context context,UserAgreementDialog.AgreementListener listener){
        Dialog dialog = new UserAgreementDialog(context, listener);
        dialog.setCancelable(false);
        dialog.show();
    }

}
