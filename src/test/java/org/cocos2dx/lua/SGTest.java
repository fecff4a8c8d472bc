/*
 * Drives AppActivity's SG login, share and invite calls under Robolectric and checks both sides of
 * each exchange. It checks the intent a call starts toward SG_PACKAGE, read back by sentToSG, and
 * the string lua(id) holds for the id passed as the call's first argument. answer() plays the SG
 * app's replies through SGEntryActivity, and tests that expect the app call installApp(SG_PACKAGE)
 * before launch(). The last two tests check SGGameObject and SGImageObject size limits and
 * checkArgs directly.
 */
package org.cocos2dx.lua;

import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_CODE;
import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_ERR_CODE;
import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_OPEN_ID;
import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_ROOM_ID;
import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_ROOM_TOKEN;
import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_STATE;
import static org.dordario.im.sdk.api.SGAPIFactory.EXTRA_TYPE;
import static org.dordario.im.sdk.api.SGAPIFactory.SG_PACKAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.software.healthy.sgapi.SGEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.dordario.im.sdk.modelmsg.SGGameObject;
import org.dordario.im.sdk.modelmsg.SGImageObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** SG login, share and game invites through the SG SDK stand-in and SGEntryActivity. */
public class SGTest extends LaunchedApp {

    /**
     * Each call consumes the next activity start recorded by Robolectric's shadow application, so
     * calls must match sends one for one. The assert fails the test unless that start was
     * addressed to the SG package.
     */
    private static Intent sentToSG() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SG_PACKAGE, intent.getPackage());
        return intent;
    }

    /**
     * Plays the SG app's reply by creating SGEntryActivity from an intent holding the reply type,
     * error code and code. The types used below are 10002 for login and 10001 for share; 10003, an
     * invitation, is built by hand later.
     */
    private static void answer(int type, int errCode, String code) {
        Intent intent = new Intent().putExtra(EXTRA_TYPE, type).putExtra(EXTRA_ERR_CODE, errCode).putExtra(EXTRA_CODE, code);
        Robolectric.buildActivity(SGEntryActivity.class, intent).create();
        idle(0);
    }

    /**
     * Random(7) gives the same pixels on every run. Each pixel is opaque with 24 random colour
     * bits, so the PNG barely compresses and the size limits below are really reached.
     */
    static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Quality 100 has no effect, since PNG is lossless; the share and invite calls take the
     * returned temp-file path.
     */
    static String imageFile(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("share", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void loginWithoutTheSGApp() {
        launch();
        // No installApp in this test, so the call fails at once with resultcode -1 and id 51 is
        // expected to be released.
        AppActivity.onSGLogin(51, "");
        idle(0);
        assertEquals("{\"resultcode\":-1,\"result\":false,\"msg\":\"闲聊应用未安装，请先安装闲聊应用\"}", lua(51).get(0));
        assertTrue(released(51));
    }

    @Test
    public void loginThroughTheSGApp() {
        installApp(SG_PACKAGE);
        launch();
        AppActivity.onSGLogin(52, "");
        idle(0);
        // An empty state argument goes out as "none", while the second call shows a non-empty one,
        // "s1", sent unchanged.
        assertEquals("none", sentToSG().getStringExtra(EXTRA_STATE));
        answer(10002, 0, "c0de");
        assertEquals("{\"resultcode\":0,\"result\":true,\"msg\":\"授权登录成功！\",\"code\":\"c0de\"}", lua(52).get(0));

        AppActivity.onSGLogin(53, "s1");
        idle(0);
        assertEquals("s1", sentToSG().getStringExtra(EXTRA_STATE));
        // errCode -2 with a null code gives resultcode -2 and JSON without a code key.
        answer(10002, -2, null);
        assertEquals("{\"resultcode\":-2,\"result\":false,\"msg\":\"授权登录取消！\"}", lua(53).get(0));
    }

    @Test
    public void shareTextAndImage() throws Exception {
        installApp(SG_PACKAGE);
        launch();
        AppActivity.onSGShareText(54, "来打牌");
        idle(0);
        assertEquals("来打牌", sentToSG().getStringExtra("text_text"));
        answer(10001, 0, null);
        assertEquals("succeed", lua(54).get(0));

        // With 50 passed, the 200x100 image reaches SG 100 pixels wide, half its width.
        AppActivity.onSGShareImage(55, 50, imageFile(noise(200, 100)));
        idle(0);
        byte[] sent = sentToSG().getByteArrayExtra("image_image_data");
        assertEquals(100, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        answer(10001, -2, null);
        assertEquals("分享取消！", lua(55).get(0));

        // A path naming no file gets the failure text for id 57 with no answer() step.
        AppActivity.onSGShareImage(57, 50, "assets/missing.png");
        idle(0);
        assertEquals("调用失败", lua(57).get(0));
    }

    @Test
    public void inviteSendsTheGameAndAnInvitationOpensTheRoom() throws Exception {
        installApp(SG_PACKAGE);
        // The controller is kept so that the AppActivity start made later by SGEntryActivity can
        // be handed to this running activity.
        ActivityController<AppActivity> app = launch(new Intent());
        AppActivity.onSGInviteGame(56, imageFile(noise(200, 200)), "8888", "tok8", "http://www.vendor.example/a.apk",
                "http://www.vendor.example/ios", "来打牌", "房间 8888", 50);
        idle(0);
        Intent sent = sentToSG();
        assertEquals("8888", sent.getStringExtra("game_room_id"));
        assertEquals("tok8", sent.getStringExtra("game_room_token"));
        assertEquals("http://www.vendor.example/a.apk", sent.getStringExtra("game_android_download_url"));
        assertNotNull(sent.getByteArrayExtra("game_image_data"));
        // With the ftp download URL and the missing image, the call reports "fail" and releases id
        // 58.
        AppActivity.onSGInviteGame(58, "assets/missing.png", "8888", "tok8", "ftp://www.vendor.example/a.apk", "", "来打牌", "房间 8888", 50);
        idle(0);
        assertEquals("fail", lua(58).get(0));
        assertTrue(released(58));

        Intent invitation = new Intent().putExtra(EXTRA_TYPE, 10003).putExtra(EXTRA_ROOM_ID, "9999")
                .putExtra(EXTRA_ROOM_TOKEN, "tok9").putExtra(EXTRA_OPEN_ID, "open9");
        Robolectric.buildActivity(SGEntryActivity.class, invitation).create();
        idle(0);
        // Robolectric only records started activities, so the test reads the AppActivity start and
        // delivers it itself through newIntent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        app.newIntent(opened);
        assertEquals("9999", AppActivity.getMapNum());
        assertEquals("tok9", AppActivity.getDordaRioRoomToken());
        assertEquals("open9", AppActivity.getDordaRioOpenID());
    }

    @Test
    public void gameObjectRules() throws Exception {
        // The bitmap must come out at most 128 KiB and narrower than 600, so the constructor
        // scales it down.
        SGGameObject game = new SGGameObject(noise(600, 600));
        assertTrue(game.imageData.length <= 128 * 1024);
        assertTrue(BitmapFactory.decodeByteArray(game.imageData, 0, game.imageData.length).getWidth() < 600);
        // Image data alone fails checkArgs; setting roomId and roomToken makes it pass.
        assertFalse(game.checkArgs());
        game.roomId = "8888";
        game.roomToken = "tok8";
        assertTrue(game.checkArgs());
        game.androidDownloadUrl = "ftp://www.vendor.example/a.apk";
        assertFalse(game.checkArgs());
        game.androidDownloadUrl = null;
        // 1025 NUL chars turned into 't' make a 1025-character token, which must fail.
        game.roomToken = new String(new char[1025]).replace('\0', 't');
        assertFalse(game.checkArgs());
        game.roomToken = "tok8";
        game.imagePath = imageFile(noise(400, 400));
        assertFalse(game.checkArgs());
    }

    @Test
    public void imageObjectRules() throws Exception {
        // With a 480 KiB limit, a 1000x1000 bitmap also comes out narrower.
        SGImageObject image = new SGImageObject(noise(1000, 1000));
        assertTrue(image.imageData.length <= 480 * 1024);
        assertTrue(BitmapFactory.decodeByteArray(image.imageData, 0, image.imageData.length).getWidth() < 1000);
        assertTrue(image.checkArgs());
        // Empty data fails, yet passes with an imagePath beside it; data one byte over 480 KiB
        // fails even with the path.
        image.imageData = new byte[0];
        assertFalse(image.checkArgs());
        image.imagePath = imageFile(noise(100, 100));
        assertTrue(image.checkArgs());
        image.imageData = new byte[480 * 1024 + 1];
        assertFalse(image.checkArgs());
    }
}
