/*
 * Bottom-anchored popup that offers the file at a given URL for download and fills in the file's
 * name and size once they are known. The constructor starts a background HTTP request for the
 * file's headers and then builds the views. The worker thread hands the name and length to a
 * Handler on the constructing thread, which writes them into the text views. The download button
 * calls the listener set through setOnDownloadListener and closes the popup. toggle dims the host
 * activity's window while the popup is shown, and dismiss restores it.
 */
package com.zalratec.hailiangxs.page.website;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPopupWindow extends PopupWindow {
    private Activity activity;
    public TextView fileNameText;
    public TextView fileLengthText;
    private final TextView downloadButton;
    private OnDownloadListener listener;
    private String url;
    private Handler handler;

    public DownloadPopupWindow(final Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        // Created before fetchFileInfo so the worker thread has a target. A Handler made this way
        // delivers to the constructing thread's Looper, so handleMessage runs only after the
        // constructor returns and the text views exist.
        handler = new FileInfoHandler();

        //  获取文件大小
        fetchFileInfo(url);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_download_popupwindow,
                null);
        fileLengthText = (TextView) view.findViewById(R.id.tv_file_length);
        downloadButton = (TextView) view.findViewById(R.id.tv_lijixiazai);
        fileNameText = (TextView) view.findViewById(R.id.tv_filename);
        setContentView(view);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on a listener having been set through setOnDownloadListener before the
                // user can tap.
                listener.onDownload();
                dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.popwin_anim_style);
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final int popupHeight = getHeight();
        final int screenHeight = outMetrics.heightPixels;
        setFocusable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An ACTION_UP whose y lies above the area the popup occupies, judged against
                    // the screen height, closes the popup; every touch is consumed either way.
                    if (height < screenHeight - popupHeight) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Uses MB when the size in megabytes, rounded up to two places, is above 1, and KB otherwise.
     * For 512000 bytes: 0.49 MB is not above 1, so the result is 500.0KB. Exactly 1048576 bytes
     * gives 1.0 MB, also not above 1, so the result is 1024.0KB.
     */
    public static String formatSize(long size) {
        BigDecimal fileSize = new BigDecimal(size);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = fileSize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = fileSize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    private void fetchFileInfo(final String fileUrl) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(fileUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Asks for an unencoded body so the reported Content-Length matches the file's
                    // real byte count.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    // getContentLength yields -1 when no length is sent; the handler then shows
                    // its unknown-size text.
                    long fileLength = conn.getContentLength();
                    String filename = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = filename;
                    msg.arg1 = (int) fileLength;
                    handler.sendMessage(msg);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Overridden so that every path that closes the popup, including the button and outside
        // taps, brings the activity window back to full opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the activity behind the popup; dismiss undoes this.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.9f;
            activity.getWindow().setAttributes(lp);
        } else {
            dismiss();
        }
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadListener {
        void onDownload();
    }

    private class FileInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    int size = msg.arg1;
                    String length = "未知大小";
                    // A size of -1 means the length was unknown, so the fallback label stays.
                    if (size != -1) {
                        length = "大小:" + formatSize(size);
                    }
                    fileLengthText.setText(length);
                    String filename = (String) msg.obj;
                    if (!TextUtils.isEmpty(filename)) {
                        fileNameText.setText("文件名:" + filename);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

}
