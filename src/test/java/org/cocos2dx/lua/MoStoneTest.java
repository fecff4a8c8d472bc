/*
 * Tests MoStone authorization, sharing, the download page and the app-info request. Lua's side
 * calls MoStoneHelp. Replies from the MoStone app are played by creating MLifeEntryActivity with
 * an intent carrying the type, the result code and any data. installApp before launch decides
 * whether the app counts as installed, and that choice changes which path each call takes.
 */
package org.cocos2dx.lua;

import static com.obnetra.open.sdk.ShareSdk.EXTRA_AUTH_CODE;
import static com.obnetra.open.sdk.ShareSdk.EXTRA_RES_CODE;
import static com.obnetra.open.sdk.ShareSdk.EXTRA_STATE;
import static com.obnetra.open.sdk.ShareSdk.EXTRA_TYPE;
import static com.obnetra.open.sdk.ShareSdk.TYPE_AUTH;
import static com.obnetra.open.sdk.ShareSdk.TYPE_SHARE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.obnetra.open.sdk.MConfigure;
import com.obnetra.open.sdk.ShareAction;
import com.obnetra.open.sdk.api.AppInfo;
import com.obnetra.open.sdk.api.AppInfoRequest;
import com.obnetra.open.sdk.network.http.ResultCallback;
import com.obnetra.share.sdk.ui.MLifeEntryActivity;
import com.obnetra.share.sdk.ui.MLifeWebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.cocos2dx.lua.mostone.MoStoneHelp;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MoStone auth, share, download page and app info through the MoStone SDK stand-in. */
public class MoStoneTest extends LaunchedApp {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Creating the entry activity makes it handle the reply intent. idle(0) then runs what it
     * posted, so the Lua reply or toast can be checked.
     */
    private static void answer(Intent intent) {
        Robolectric.buildActivity(MLifeEntryActivity.class, intent).create();
        idle(0);
    }

    /**
     * Builds an authorization reply. These tests use result code 0 for success and -2 for a
     * cancel.
     */
    private static Intent authAnswer(int resCode, String authCode, String state) {
        return new Intent().putExtra(EXTRA_TYPE, TYPE_AUTH).putExtra(EXTRA_RES_CODE, resCode)
                .putExtra(EXTRA_AUTH_CODE, authCode).putExtra(EXTRA_STATE, state);
    }

    @Test
    public void authWithoutTheAppOpensTheDownloadPage() {
        launch();
        // Without the app, authorization answers a failure message, releases the handle and opens
        // the MLifeWebActivity page.
        MoStoneHelp.LuaMoStoneAuth(61);
        idle(0);
        assertEquals("{\"message\":\"授权失败\"}", lua(61).get(0));
        assertTrue(released(61));
        assertEquals(MLifeWebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void authThroughTheApp() {
        installApp(MConfigure.MO_PACKAGE);
        launch();
        MoStoneHelp.LuaMoStoneAuth(62);
        idle(0);
        // With the app installed, authorization starts an intent addressed to its package. A
        // second request while the first is pending starts nothing and gets no reply, so the
        // answer reaches 62 only, carrying the auth code and state.
        assertEquals(MConfigure.MO_PACKAGE, nextStarted().getPackage());
        MoStoneHelp.LuaMoStoneAuth(63);
        idle(0);
        assertNull(nextStarted());
        answer(authAnswer(0, "auth1", "st"));
        assertEquals("{\"authcode\":\"auth1\",\"state\":\"st\"}", lua(62).get(0));
        assertTrue(lua(63).isEmpty());

        MoStoneHelp.LuaMoStoneAuth(64);
        idle(0);
        // Result code -2 answers the cancel message and releases the handle.
        answer(authAnswer(-2, null, null));
        assertEquals("{\"message\":\"取消授权\"}", lua(64).get(0));
        assertTrue(released(64));
    }

    @Test
    public void shareWithoutTheApp() {
        launch();
        // Sharing without the app only shows the not-installed toast and starts nothing.
        MoStoneHelp.LuaShareImage("/sdcard/shot.png");
        idle(0);
        assertEquals("默往未安装!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void shareALinkAndAnImageThroughTheApp() {
        installApp(MConfigure.MO_PACKAGE);
        launch();
        // The share intent carries the link, the web type HTML5AndAPP and the thumbnail path as
        // extras. A reply with result code 0 shows the sent toast.
        MoStoneHelp.LuaShareGame(2, "来打牌", "房间 8888", "/sdcard/thumb.png", "room=8888", "room=8888",
                "http://www.vendor.example/room/8888");
        idle(0);
        Intent sent = nextStarted();
        assertEquals("http://www.vendor.example/room/8888", sent.getStringExtra(ShareAction.EXTRA_WEB_LINK));
        assertEquals("HTML5AndAPP", sent.getStringExtra(ShareAction.EXTRA_WEB_TYPE));
        assertEquals("/sdcard/thumb.png", sent.getStringExtra(ShareAction.EXTRA_IMAGE));
        answer(new Intent().putExtra(EXTRA_TYPE, TYPE_SHARE).putExtra(EXTRA_RES_CODE, 0));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // An image given as a web address is passed on unchanged. A reply with -2 shows the
        // user-cancelled toast.
        MoStoneHelp.LuaShareImage("http://www.vendor.example/shot.png");
        idle(0);
        assertEquals("http://www.vendor.example/shot.png", nextStarted().getStringExtra(ShareAction.EXTRA_IMAGE));
        answer(new Intent().putExtra(EXTRA_TYPE, TYPE_SHARE).putExtra(EXTRA_RES_CODE, -2));
        assertEquals("用户取消发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadPageDownloadsAndInstallsTheApp() {
        MLifeWebActivity page = Robolectric.buildActivity(MLifeWebActivity.class).setup().get();
        // The page's WebView is the first child of the content view, and it has loaded the
        // download address.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.vendor.example/download", shadowOf(web).getLastLoadedUrl());

        DownloadListener listener = shadowOf(web).getDownloadListener();
        // A plain-http download link makes no request. Only the https link enqueues a download
        // whose destination path ends in life.apk.
        listener.onDownloadStart("http://www.vendor.example/life.apk", "", "", "", 0);
        assertEquals(0, downloads().getRequestCount());
        listener.onDownloadStart("https://www.vendor.example/life.apk", "", "", "", 0);
        long id = lastDownload();
        DownloadManager.Request request = downloads().getRequest(id);
        Uri destination = shadowOf(request).getDestination();
        assertTrue(destination.getPath().endsWith("life.apk"));

        download(id, DownloadManager.STATUS_SUCCESSFUL, 100, 100);
        // When the download completes, the page starts an install view on a content Uri. The
        // intent grants read permission and uses the package-archive type.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(0);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());

        // After the page moves to another address, the same https download makes no second
        // request, and the count stays at 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/other");
        listener.onDownloadStart("https://www.vendor.example/life.apk", "", "", "", 0);
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void appInfoFromTheServer() throws Exception {
        // A local HTTP server on a free port serves only /app/info. Any other path, such as
        // /app/missing, gets the server's 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/info", exchange -> {
            byte[] body = "{\"data\":{\"\":{},\"android\":{\"mwUrl\":\"http://www.vendor.example/life.apk\"},\"appName\":\"Life\",\"icon\":\"i.png\"}}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Slot 0 holds the AppInfo passed to onSuccess, and slot 1 the status code passed to
        // onFailure.
        final Object[] result = new Object[2];
        ResultCallback<AppInfo> callback = new ResultCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo info) {
                result[0] = info;
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                result[1] = statusCode;
            }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        try {
            // The results are read right after execute, with no waiting. The finally block stops
            // the server even if a request throws.
            new AppInfoRequest(base, "info", callback).execute();
            new AppInfoRequest(base, "missing", callback).execute();
        } finally {
            server.stop(0);
        }
        AppInfo info = (AppInfo) result[0];
        assertEquals("Life", info.appName);
        // The android object's mwUrl is read through androidBean, and the object under the empty
        // key does not affect the parsed fields.
        assertEquals("http://www.vendor.example/life.apk", info.androidBean.getMwUrl());
        assertEquals(404, result[1]);
    }
}
