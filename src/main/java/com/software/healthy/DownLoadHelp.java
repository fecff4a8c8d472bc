/*
 * Downloads an update APK through the system DownloadManager and reports its progress to a Lua
 * function in a Cocos2d-x game. startDown stores the context and Lua handler, enqueues the job
 * under a timestamped filename and registers a ContentObserver on the downloads provider. Each
 * change there runs queryDownloadStatus, which reads the job's row, builds a small JSON status
 * message and posts it to the GL thread through LuaCallRunnable. The observer is dropped once the
 * job succeeds or fails. release unregisters what is still registered, frees the Lua handler and
 * removes the download.
 */
package com.software.healthy;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadHelp 
{
	private DownloadManager downloadManager = null;
	private Context m_Context = null;
	/**
	 * Id returned by enqueue, or 0 before any download starts. Both the receiver and the status
	 * query filter on it.
	 */
	private long m_LastDownloadId=0;
	/**
	 * Lua function handle. It is retained in startDown and released in release, so LuaCallRunnable
	 * can call it in between.
	 */
	private int m_nDownHandler = 0;
	private DownloadBroadcastReceiver receiver;
	private DownloadChangeObserver downloadObserver;
	String filename = "";
	
	public void startDown(Context context,String apkurl,int nHandler)
	{
		m_Context = context;
		m_nDownHandler = nHandler;
		// Retaining keeps the Lua function alive after this call returns, because it is called
		// later from download callbacks.
		Cocos2dxLuaJavaBridge.retainLuaFunction(m_nDownHandler);
		Log.i("DownLoadHelp", "startDown:"+apkurl);
		downloadManager = (DownloadManager) m_Context.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(apkurl);

		DownloadManager.Request request = new DownloadManager.Request(uri);

		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// The timestamped name, for example JYProject_Update_123.apk, keeps repeated downloads
		// from colliding in the Downloads directory.
		filename = "JYProject_Update_"+System.currentTimeMillis() + ".apk";
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, filename);
		request.setTitle("");
		request.setDescription("");
		request.setVisibleInDownloadsUi(true);
		request.allowScanningByMediaScanner();
		request.setMimeType("application/vnd.android.package-archive");  
		m_LastDownloadId = downloadManager.enqueue(request);
		// With a null Handler, onChange runs on the thread that delivers the notification instead
		// of being posted to a Looper.
		downloadObserver = new DownloadChangeObserver(null);
		// notifyForDescendants is true, so a change to any row under my_downloads triggers a
		// query. The observer does not filter by id; queryDownloadStatus does.
		m_Context.getContentResolver().registerContentObserver(CONTENT_URI, true,
				downloadObserver);
	}
	
	public void release()
	{
		if( null != receiver )
		{
			m_Context.unregisterReceiver(receiver);
		}
		if( downloadObserver != null )
		{
			m_Context.getContentResolver().unregisterContentObserver(downloadObserver);
		}
		Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nDownHandler);
		if( downloadManager != null )
		{
			// DownloadManager.remove cancels a running job and deletes its file, partial or
			// complete, so a finished APK is also deleted here.
			downloadManager.remove(m_LastDownloadId);
		}
	}
	
	class DownloadBroadcastReceiver extends BroadcastReceiver {
		
		long lSpaceTime = 0;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// A missing id defaults to 0, which matches m_LastDownloadId only before any download
			// has been enqueued.
			long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if( downloadId == m_LastDownloadId )
			{
				
				Log.v("tag", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)+"");
				
				// Allows at most one query per 500 ms for each receiver instance. A broadcast
				// inside that window is dropped, not deferred.
				if(System.currentTimeMillis()-lSpaceTime > 500)
				{
					queryDownloadStatus();
					lSpaceTime = System.currentTimeMillis();
				}
			}
		}
    }
	
	 /**
	  * Carries one JSON message to the Lua handler. It is posted with runOnGLThread so the Lua
	  * call happens on the game's GL thread and not on the caller's thread.
	  */
	 public class LuaCallRunnable implements Runnable {
      String szMessage;

       public LuaCallRunnable(String szMsg) {
           this.szMessage = szMsg;
       }

       @Override
       public void run() {
           String result = Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nDownHandler, szMessage);
           Log.e("Down info run", "result:"+result+"["+szMessage+"]");
       }
	 }
	 /**
	  * Downloads provider URI that the observer watches for progress changes.
	  */
	 public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	 
	 private void queryDownloadStatus() {
         DownloadManager.Query query = new DownloadManager.Query().setFilterById(m_LastDownloadId);

         Cursor c = downloadManager.query(query);
         // If the row is missing, the cursor is closed and nothing is reported.
         if ( c!=null && c.moveToFirst()) {
        	 int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        	 int reasonindex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
        	 int titleindex = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
        	 int filesizeindex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        	 int downloadedindex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        	 
        	 String title = c.getString(titleindex);
        	 long size = c.getLong(filesizeindex);
        	 long down = c.getLong(downloadedindex);
        	 int reason = c.getInt(reasonindex);
        	 Log.d("tag", title+"\nDownloaded "+down+" / "+size);
        	 
        	 boolean bStop = false;
        	 String szStatus = null;
        	 String szMessage = null;
        	 // PAUSED and PENDING have no break, so they fall through to RUNNING and are all
        	 // reported as "run" with a percentage.
        	 switch(status) {
             case DownloadManager.STATUS_PAUSED:
            	 Log.v("tag", "STATUS_PAUSED");
             case DownloadManager.STATUS_PENDING:
                 Log.v("tag", "STATUS_PENDING");
             case DownloadManager.STATUS_RUNNING:
            	 {
                     Log.v("tag", "STATUS_RUNNING");
                     szStatus = "run";
                     // Integer percent of bytes received; 3,000 of 12,000 gives 25. An unknown
                     // total, reported as -1, or a total of 0 gives 0 and avoids a division by
                     // zero.
                     long percent = size > 0 ? (100*down)/size : 0;
                     Log.v("tag", "STATUS_RUNNING["+down+"]["+size+"]["+percent+"]");
                     szMessage = ""+percent;
            	 }
                 break;
             case DownloadManager.STATUS_SUCCESSFUL:
                 Log.v("tag", "");

                 szStatus = "success";
                 bStop = true;
                 
                 // Below API 23 the message is the content URI string from DownloadManager; from
                 // 23 on, it is the filesystem path parsed from the local URI column.
                 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
       				String path = downloadManager.getUriForDownloadedFile(m_LastDownloadId).toString();
       				szMessage = path;
       			}else{
       				String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
       				szMessage = Uri.parse(path).getPath();
       			}

                 break;
             case DownloadManager.STATUS_FAILED:
                 Log.v("tag", "");
                 
                 szStatus = "fail";
                 bStop = true;
                 break;
             // Any other status leaves szStatus null, so no message is sent.
             default:
            	 break;
        	 }//switch
        	 
        	 c.close();
        	 // The message looks like {"status":"run","msg":"25"}, {"status":"success","msg":path
        	 // or URI} or {"status":"fail"} without msg.
        	 if( szStatus != null )
        	 {
        		 JSONObject mainJson = new JSONObject();
                 try {
                         mainJson.put("status", szStatus);
                         if(szMessage != null)
                        	 mainJson.put("msg", szMessage);
                 } catch (JSONException e) {
                         e.printStackTrace();
                         // A JSON failure returns early, skipping both the Lua call and the
                         // observer removal below.
                         return;
                 }
                 AppActivity.instance.runOnGLThread(new LuaCallRunnable(mainJson.toString()));
        	 }
        	 // Terminal states stop observing, so later provider changes are not reported again.
        	 // The Lua handler stays retained until release.
        	 if(bStop)
        	 {
        		 m_Context.getContentResolver().unregisterContentObserver(downloadObserver);
        	 }
         } else if (c != null) {
        	 c.close();
         }
     }

     class DownloadChangeObserver extends ContentObserver {

         public DownloadChangeObserver(Handler handler) {
             super(handler);
         }

         @Override
         public void onChange(boolean selfChange) {
        	 queryDownloadStatus();
         }
     }
}
