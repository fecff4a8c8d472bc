/*
 * Carries a game-room share: room id and token, an optional image as bytes or a path, and
 * per-platform download links. serialize and deserialize move it through a Bundle under fixed
 * "game_..." keys. checkArgs reports whether both room fields are present, the length and size
 * limits hold, and any links are network URLs. The Bitmap constructor fills imageData by
 * JPEG-encoding and shrinking until the bytes fit the 128 KB limit.
 */
package org.dordario.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.dordario.im.sdk.utils.SGUtils;

/**
 * 游戏分享对象
 */
public class SGGameObject implements ISGMediaObject, Serializable {
    private static final String TAG = "SGGameObject";
    /**
     * Maximum characters for roomId and roomToken.
     */
    private static final int TEXT_LENGTH_LIMIT = 1024;
    /**
     * Maximum characters of imagePath.
     */
    private static final int PATH_LENGTH_LIMIT = 10240;
    /**
     * 128 * 1024 = 131072 bytes, applied both to imageData and to the file at imagePath.
     */
    private static final int CONTENT_LENGTH_LIMIT = 128 * 1024;

    /**
     * 房间id
     */
    public String roomId;
    /**
     * 房间token
     */
    public  String roomToken;
    /**
     * 图片路径
     */
    public String imagePath;
    /**
     * 图片数据
     */
    public byte[] imageData;
    /**
     * ios下载地址
     */
    public String iOSDownloadUrl;
    /**
     * android下载地址
     */
    public String androidDownloadUrl;

    public SGGameObject() {
    }

    /**
     * Stores the array as given; its size is only checked later by checkArgs.
     */
    public SGGameObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public SGGameObject(Bitmap bitmap) {
        try {
            // Each pass encodes at quality 100 and, if the result is over the limit, scales both
            // sides by 0.7 with truncation: 1000x800 becomes 700x560, 490x392, 343x274, then
            // 240x191. After the fifth scaling the loop stops without re-encoding, so at most five
            // encodings happen. imageData can therefore still exceed the limit, which checkArgs
            // then rejects.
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

    @Override
    public int type() {
        return 10004;
    }

    @Override
    public void serialize(Bundle bundle) {
        // Null fields are stored as null entries; deserialize reads the same keys back.
        bundle.putString("game_room_id", roomId);
        bundle.putString("game_room_token", roomToken);
        bundle.putString("game_image_path", imagePath);
        bundle.putByteArray("game_image_data", imageData);
        bundle.putString("game_ios_download_url", iOSDownloadUrl);
        bundle.putString("game_android_download_url", androidDownloadUrl);
    }

    @Override
    public void deserialize(Bundle bundle) {
        roomId = bundle.getString("game_room_id");
        roomToken = bundle.getString("game_room_token");
        imagePath = bundle.getString("game_image_path");
        imageData = bundle.getByteArray("game_image_data");
        iOSDownloadUrl = bundle.getString("game_ios_download_url");
        androidDownloadUrl = bundle.getString("game_android_download_url");
    }

    @Override
    public boolean checkArgs() {
        // Both room fields are mandatory; every other field may be absent.
        if (TextUtils.isEmpty(roomToken) || TextUtils.isEmpty(roomId)) {
            Log.e(TAG, "checkArgs fail, roomId or roomToken arguments is null");
            return false;
        }
        if (!TextUtils.isEmpty(roomId) && roomId.length() > TEXT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, roomId is too large");
            return false;
        }
        if (!TextUtils.isEmpty(roomToken) && roomToken.length() > TEXT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, roomToken is too large");
            return false;
        }
        // No image is required; only an oversized one fails.
        if (imageData != null && imageData.length > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, content is too large");
            return false;
        }
        if (!TextUtils.isEmpty(imagePath) && imagePath.length() > PATH_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, path is invalid");
            return false;
        }
        // A path is held to the same byte limit, using the size SGUtils.getFileSize reports for
        // it.
        if (!TextUtils.isEmpty(imagePath) && SGUtils.getFileSize(imagePath) > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, image content is too large");
            return false;
        }
        if (!TextUtils.isEmpty(iOSDownloadUrl) && !URLUtil.isNetworkUrl(iOSDownloadUrl)) {
            Log.e(TAG, "checkArgs fail, iOSDownloadUrl url format wrong!!!");
            return false;
        }
        if (!TextUtils.isEmpty(androidDownloadUrl) && !URLUtil.isNetworkUrl(androidDownloadUrl)) {
            Log.e(TAG, "checkArgs fail, iOSDownloadUrl url format wrong!!!");
            return false;
        }
        return true;
    }
}
