/*
 * Shows a WebView as the whole screen and turns https page downloads into system DownloadManager
 * jobs, then hands the finished APK to the package installer. gotoUpdate enqueues the job,
 * remembers its id and registers DownloadCompleteReceiver. The receiver ignores other ids, checks
 * the status and builds a content or file URI for installAPP. Page navigation stays inside the
 * WebView, except for one custom-scheme prefix that starts an external activity instead. The
 * receiver is unregistered in onDestroy, and the screen is forced to portrait on resume.
 */
package com.obnetra.share.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obnetra.open.sdk.util.NetworkUtil;
import com.obnetra.open.sdk.util.SdkConfig;

import java.io.File;

public class MLifeWebActivity extends Activity {

	static private String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private final static int REQUEST_EXTERNAL_STORAGE = 1;

	private String downloadFile;
	/**
	 * Id of the most recently enqueued job. Completion broadcasts are compared with it, so only
	 * the last download started gets installed.
	 */
	private long downloadId;
	/**
	 * Created lazily on the first download and reused after that.
	 */
	private DownloadCompleteReceiver receiver;

	public class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// Falls back to -1 when the broadcast carries no id.
			long completeDownLoadId = intent.getExtras().getLong(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			if (downloadId != completeDownLoadId) {
				return;
			}

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor c = dm.query(query);
			// When moveToFirst fails, the job's row is gone and nothing is installed, but the
			// cursor is still closed below.
			if (c != null && c.moveToFirst()) {
				int status = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (DownloadManager.STATUS_SUCCESSFUL == status) {
					Toast.makeText(MLifeWebActivity.this, "", Toast.LENGTH_SHORT)
							.show();
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
						Uri contentUri = dm.getUriForDownloadedFile(downloadId);
						if (null != contentUri) {
							installAPP(contentUri, context);
						}
					} else {
						String filePath = c
								.getString(c
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						installAPP(Uri.parse("file://" + filePath), context);
					}
				}
			}
			if (c != null) {
				c.close();
			}

		}

	}

	private void promptInstall(File file){
	}

	private void installAPP(Uri uri, Context context) {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW)
					.setDataAndType(
							uri,
							"application/vnd.android.package-archive");
			// NEW_TASK allows starting from a non-activity context such as a receiver's. The read
			// grant lets the installer open a content URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// If starting the installer throws, the user is told by toast to install from the
			// notification instead.
			Toast.makeText(MLifeWebActivity.this, "飞鱼下载完成,请手动打开通知栏安装飞鱼",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 使用系统下载器下载
	 * 
	 * @param url
	 */
	public void gotoUpdate(String url) {
		DownloadManager dm = (DownloadManager) MLifeWebActivity.this
				.getSystemService(Context.DOWNLOAD_SERVICE);

		// The file always goes to the public Downloads directory as life.apk, and downloadFile
		// records that same path.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType("application/vnd.android.package-archive");
		
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, "life.apk");
		downloadFile = Environment
				.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS).getPath()
				+ File.separator + "life.apk";

		// 设置通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle("");
		request.setVisibleInDownloadsUi(true);

		// 将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，
		downloadId = dm.enqueue(request);
		if (receiver == null) {
			receiver = new DownloadCompleteReceiver();
		}

		// The receiver is registered only after downloadId has been assigned, so it always
		// compares against this job's id. The registration lasts until onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, intentFilter);

		Toast.makeText(MLifeWebActivity.this, "", Toast.LENGTH_SHORT).show();

	}

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is built in code and is final because the download listener reads its
		// current URL.
		final WebView webView = new WebView(this);
		setContentView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true); //设置可以访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
		webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
		// The start address is read from SdkConfig, and the fixed https page is passed as the
		// second argument of that lookup.
		webView.loadUrl(SdkConfig.getInstance().get("","https://www.vendor.example/download"));
		// String.valueOf turns a null current page URL into the text "null", which fails the https
		// prefix test instead of throwing.
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// 使用默认下载器下载, 只接受 https 页面上的 https 下载
				if (url.startsWith("https://") && String.valueOf(webView.getUrl()).startsWith("https://")) {
					gotoUpdate(url);
				}

			}
		});
		
		webView.setWebViewClient( new WebViewClient(){  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		    	// URLs with this prefix are never loaded in the page. With a network connection
		    	// they open a fixed notice URI in whatever activity handles it, and any launch
		    	// failure is ignored. Without a connection nothing opens, but returning true still
		    	// stops the load.
		    	if (url.startsWith("vendorapp://life.example")) {
					if (NetworkUtil.isConnected(MLifeWebActivity.this)) {
				        try{
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("vendorapp://life.example/notice"));
							MLifeWebActivity.this.startActivity(mIntent);
						}catch(Exception e){
							
						}
					}
					return true;
				}
		    	// Every other URL loads in this same WebView, so links never leave the activity.
		    	view.loadUrl(url);
				return true;
				  
		    }  
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null receiver means gotoUpdate never ran, so there is nothing to unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		// Portrait is requested before super.onResume, and only when a different orientation is
		// currently requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
}
