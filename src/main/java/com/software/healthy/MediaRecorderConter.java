/*
 * Records microphone audio into AMR-NB files in a folder on external storage, one recording at a
 * time. The constructor creates the folder or empties it. Size and time limits set beforehand are
 * applied when startRecord builds a new MediaRecorder, stopRecord stops and releases it, and
 * getVolume samples its amplitude in between. Failures clear the stored file name, so
 * getRecordName returns an empty string for a failed take.
 */
package com.software.healthy;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaRecorderConter implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener 
{
	static final String TAG = "MediaRecorderConter";
	private MediaRecorder m_MediaRecorder;
	private String m_RecordFile;
	static final int TIME_RECORD_MAX = 5000;
	static final long TIME_RECORD_SPACE = 5000;
	private String fileFolder = Environment.getExternalStorageDirectory().getPath() + "/JY_MediaRecord";
	/**
	 * -1 means no limit. startRecord applies only values other than -1, and a change takes effect
	 * at the next startRecord.
	 */
	public long m_lMaxSize = -1;
	public int m_nMaxTime = -1;
	
	public MediaRecorderConter()
	{
		File file = new File(fileFolder);
		if(!file.exists())
		{
			file.mkdir();
		}
		else
		{
			//清理老的录音
			File[] fileList = file.listFiles();
			if(fileList != null)
			{
				for(File f : fileList)
				{
					// Every entry in the folder is deleted, so recordings from earlier instances
					// do not survive the creation of a new one.
					f.delete();
				}
			}
		}
	}
	public void setMediaMaxSize(long _size)
	{
		m_lMaxSize = _size;
	}
	public void setMediaMaxTime(int _time)
	{
		m_nMaxTime = _time;
	}
	
	private String getCurrentDate() 
	{
		SimpleDateFormat formatter = new SimpleDateFormat("");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}
	
	
	
	public boolean startRecord()
	{
		// A second start while a recorder exists is refused with false; the running recorder is
		// not replaced.
		if(m_MediaRecorder != null)
		{
			return false;
		}
		
		String fileName = getCurrentDate();
		try 
		{
			File soundFile = new File(fileFolder+"/"+fileName+"");
			if (!soundFile.exists()) 
			{
				soundFile.createNewFile();
			}
			m_RecordFile = soundFile.getAbsolutePath();

			
			Log.i(TAG, "m_RecordFile:"+m_RecordFile);
			
			
			m_MediaRecorder = new MediaRecorder();
			// Limits are set before prepare; when a limit is -1, the recorder keeps its default
			// for it.
			if(m_lMaxSize != -1)
				m_MediaRecorder.setMaxFileSize(m_lMaxSize);
			if(m_nMaxTime != -1)
				m_MediaRecorder.setMaxDuration(m_nMaxTime);
			
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start. Calls out of order throw IllegalStateException, which the catch
			// below handles.
			m_MediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_MediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			m_MediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			m_MediaRecorder.setOutputFile(m_RecordFile);

			m_MediaRecorder.prepare();
			m_MediaRecorder.start();
			m_MediaRecorder.setOnErrorListener(this);
			m_MediaRecorder.setOnInfoListener(this);
			
			
			return true;
		}
		catch(Exception e)
		{
			// On any failure the name is cleared and a partly set-up recorder is released and
			// nulled, so a later startRecord can try again.
			e.printStackTrace();
			m_RecordFile = "";
			if(m_MediaRecorder != null)
				m_MediaRecorder.release();
			m_MediaRecorder = null;
		}
		
		return false;
	}
	
	public void stopRecord()
	{
		if(m_MediaRecorder != null)
		{
			try
			{
				// Listeners are detached first so no error or info callback reaches this object
				// during teardown.
				m_MediaRecorder.setOnErrorListener(null);
				m_MediaRecorder.setOnInfoListener(null);
				m_MediaRecorder.setPreviewDisplay(null);
				// stop throws if no valid audio was captured, for example right after start. The
				// take is then marked failed by clearing its name, and finally still releases the
				// recorder.
				m_MediaRecorder.stop();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				m_RecordFile = "";
				Log.e(TAG, "stopRecord m_MediaRecorder.stop() fail");
			}
			finally
			{
				m_MediaRecorder.release();	
				m_MediaRecorder = null;
			}

		}
		
		if(m_RecordFile != null && !m_RecordFile.isEmpty() )
		{
			File file = new File(m_RecordFile);
			// deleteOnExit only schedules removal for when the JVM exits, so the file named by
			// getRecordName is still there after this method returns.
			file.deleteOnExit();
		}
	}
	
	public String getRecordName() 
	{
		return m_RecordFile;
	}
	@Override
	public void onError(MediaRecorder recorder, int what, int extra)
	{
		// Clearing the name marks the take as failed. The recorder is reset but stays in
		// m_MediaRecorder until stopRecord releases it.
		m_RecordFile = "";
		if(recorder != null)
		{
			try
			{
				recorder.reset();
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
				Log.w(TAG, "stopRecord ");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.w(TAG, "stopRecord");
			}
		}
	}
	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) 
	{
		Log.e(TAG, "onInfo:"+what+"#"+extra);
	}
	public int getVolume()
	{
		int value = 0;
		try 
		{
			if(m_MediaRecorder != null) 
			{
				// Maps the maximum amplitude since the last call (0–32767) to a small level:
				// divide by 600, then take 12·log10. For example, 6,000 gives 10 and then 12, and
				// 32,767 gives 54 and then 20. A quotient of 1 or less gives 0.
				int amplitude = m_MediaRecorder.getMaxAmplitude() / 600;
				if(amplitude > 1)
				{
					value = (int) (12.0*Math.log10(amplitude));
				}
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return value;
	}
}
