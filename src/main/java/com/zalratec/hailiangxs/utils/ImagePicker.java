/*
 * Runs a result flow over startActivityForResult. takePhoto or pickFromGallery starts the source,
 * and the host passes its onActivityResult on to this class. The image is then written to a fixed
 * file in the external cache, or the internal one when there is none, and its path goes to the
 * callback. The host next calls startCrop with that path, and the crop result reports the crop
 * file's path. The file names are fixed, so each run overwrites the files of the one before.
 */
package com.zalratec.hailiangxs.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, then has the system crop it to a
 * square; each step's file path comes back through onActivityResult's ResultCallback.
 */
public class ImagePicker {
    /**
     * Request codes the host must pass back to onActivityResult unchanged; any other code falls
     * through every branch there.
     */
    public static final int REQUEST_CAMERA = 0x21;
    public static final int REQUEST_GALLERY = 0x22;
    public static final int REQUEST_CROP = 0x23;
    private static final ImagePicker INSTANCE = new ImagePicker();

    public interface ResultCallback {
        void onCropResult(String path);

        void onGalleryResult(String path);

        void onCameraResult(String path);
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    private File file(Activity activity, String name) {
        // The external cache is preferred when it exists; only the file name differs between the
        // steps.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        return new File(dir, name);
    }

    public void takePhoto(Activity activity) {
        // No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the "data" extra,
        // which is what onActivityResult reads.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void startCrop(Activity activity, String path) {
        // A null path starts no crop and reports nothing.
        if (path == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 300 by 300 output gives a square image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The cropper writes to avatar_crop.jpg, the same name that onActivityResult reports for
        // REQUEST_CROP.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file(activity, "avatar_crop.jpg")));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ResultCallback callback) {
        // A cancelled or failed result reaches no callback method.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File out = file(activity, "avatar_camera.jpg");
                try (OutputStream os = new FileOutputStream(out)) {
                    // The camera thumbnail is saved as JPEG at quality 90.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                callback.onCameraResult(out.getAbsolutePath());
            } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                File out = file(activity, "avatar_gallery.jpg");
                // Copies the picked content in 8192-byte chunks; try-with-resources closes both
                // streams even when a read throws.
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
                callback.onGalleryResult(out.getAbsolutePath());
            } else if (requestCode == REQUEST_CROP) {
                // No data is read for the crop: the path is built from the same file name that
                // startCrop gave as EXTRA_OUTPUT.
                callback.onCropResult(file(activity, "avatar_crop.jpg").getAbsolutePath());
            }
        } catch (Exception e) {
            // Any failure in a step, such as an unreadable uri or a failed write, shows a toast
            // and calls no callback method.
            ToastUtils2.show("图片读取失败");
        }
    }
}
