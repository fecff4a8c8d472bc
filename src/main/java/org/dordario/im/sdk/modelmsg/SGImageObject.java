/*
 * Carries an image share, either as encoded bytes or as a file path, and moves it through a Bundle
 * under "image_..." keys with serialize and deserialize. The Bitmap constructor JPEG-encodes and
 * shrinks the picture to fit the 480 KB limit. checkArgs reports whether at least one source is
 * present and within the length and size limits.
 */
package org.dordario.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.dordario.im.sdk.utils.SGUtils;

/**
 * 图片分享对象
 */
public class SGImageObject implements ISGMediaObject, Serializable {
    private static final String TAG = "SG_IM_SDK_SGImageObject";

    private static final int PATH_LENGTH_LIMIT = 10240;
    /**
     * 480 * 1024 = 491520 bytes, for imageData and for the file behind imagePath.
     */
    private static final int CONTENT_LENGTH_LIMIT = 480 * 1024;

    /**
     * 图片路径
     */
    public String imagePath;
    /**
     * 图片数据
     */
    public byte[] imageData;

    public SGImageObject() {
    }


    /**
     * 内容长度不能大于480k
     */
    public SGImageObject(Bitmap bitmap) {
        try {
            // Same loop as SGGameObject's Bitmap constructor but against the larger limit: at most
            // five encodings, each later one on a bitmap scaled to 0.7 of the previous sides. For
            // example, 2000x1500 is re-encoded at 1400x1050, then 980x735, and so on. The bytes
            // may still be over the limit when the loop ends.
            int count = 5;
            // 压缩后超过上限则缩小图片重新压缩，最多缩小5次
            while (true) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                imageData = baos.toByteArray();
                baos.close();
                if (imageData.length <= CONTENT_LENGTH_LIMIT) {
                    break;
                }
                int width = (int) (bitmap.getWidth() * 0.7);
                int height = (int) (bitmap.getHeight() * 0.7);

                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                count--;
                if (count <= 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // Failures are only logged; imageData keeps the last completed encoding, or stays null
            // if none finished.
            Log.e(TAG, "SGImageObject <init> exception");
            e.printStackTrace();
        }
    }


    private void setImagePath(String imgPath) {
        this.imagePath = imgPath;
    }

    @Override
    public int type() {
        return 10002;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("image_image_path", imagePath);
        bundle.putByteArray("image_image_data", imageData);
    }

    @Override
    public void deserialize(Bundle bundle) {
        imagePath = bundle.getString("image_image_path");
        imageData = bundle.getByteArray("image_image_data");
    }

    @Override
    public boolean checkArgs() {
        // Either source suffices, a non-empty byte array or a non-empty path; when both are set,
        // each is checked separately below.
        if (((imageData == null) || (imageData.length == 0)) && TextUtils.isEmpty(imagePath)) {
            Log.e(TAG, "checkArgs fail, all arguments are null");
            return false;
        }
        if (imageData != null && imageData.length > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, content is too large");
            return false;
        }
        // The path limit counts characters, not bytes.
        if (!TextUtils.isEmpty(imagePath) && imagePath.length() > PATH_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, path is invalid");
            return false;
        }
        // The referenced file must fit the same byte limit as in-memory data.
        if (!TextUtils.isEmpty(imagePath) && SGUtils.getFileSize(imagePath) > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, image content is too large");
            return false;
        }
        return true;
    }
}
