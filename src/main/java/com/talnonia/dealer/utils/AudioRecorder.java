/*
 * Records microphone audio to an AAC file under the application's storage path and reports a live
 * volume level. startRecording configures a fresh MediaRecorder, starts it and launches a
 * background thread. While the recording flag is true, that thread sends a level message to the
 * supplied handler every 100 ms. stopRecording clears the flag, stops and releases the recorder
 * and returns the elapsed seconds, so the flag is shared between the caller's thread and the
 * polling thread.
 */
package com.talnonia.dealer.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import com.talnonia.dealer.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 录音类
 * 
 */
public class AudioRecorder {

	MediaRecorder recorder;
	/**
	 * 是否正在录音(状态)
	 */
	private boolean recording = false;
	/**
	 * 输出录音的路径
	 */
	private File outputFile;
	/**
	 * 输出录音路径的整个路径
	 */
	private String filePath = null;
	/**
	 * 录音文件保存的名称
	 */
	private String fileName = null;
	/**
	 * 开始录音的时间
	 */
	private long startTime;
	/**
	 * 接收录音音量的handler
	 */
	private Handler handler;

	


	/**
	 * The handler receives one Message per 100 ms poll, with the volume level in what.
	 */
	public AudioRecorder(Handler handler) {

		this.handler = handler;

	}

	public String startRecording(Context context) {
		// Reset so the returned path reflects only this attempt.
		outputFile = null;
		try {
	        //确保初始化recorder对象为null
	        if (recorder != null) {
	            recorder.release();
	            recorder = null;
	        }
	        //new一个recorder
	        recorder = new MediaRecorder();
	        //设置录音的来源为麦克风
	        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
	        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	        recorder.setAudioChannels(1);
	        recorder.setAudioSamplingRate(8000);
	        recorder.setAudioEncodingBitRate(64);
	        //调用generateFileName方法，获得输出文件的名称
	        fileName = generateFileName("honset");
	        //拼成一个完整的文件路径，路径+文件名称，得到输出文件的绝对路径
	        filePath = BaseApplication.storagePath + "/" + fileName;
	        outputFile = new File(filePath);
	        //设置输出文件路径
	        recorder.setOutputFile(outputFile.getAbsolutePath());
	        //准备录音
	        recorder.prepare();
	        recording = true;
	        recorder.start();
	        LogUtil.log(recorder == null);
	    } catch (IOException e) {
	        // On an IOException the recorder is released and null is returned before any polling
	        // thread starts.
	        LogUtil.log(e);
	        recorder.release();
	        recorder = null;
	        outputFile = null;
	        return null;
	    }
		// 录音期间每100毫秒把音量等级(0-13)发给handler
		new Thread(new Runnable() {

			public void run() {
				// Any exception ends the polling loop and its thread silently.
				try {
					while (recording) {
						Message msg = new Message();
						// Integer scaling of the peak amplitude since the last call: 16384 gives
						// 13 * 16384 / 32767 = 6, and the maximum 32767 gives 13.
						msg.what = 13 * recorder.getMaxAmplitude() / 32767;
						handler.sendMessage(msg);
						SystemClock.sleep(100);
					}
				} catch (Exception ex) {
				}
			}
		}).start();
		// Taken after recording has begun; stopRecording measures the duration from it.
		startTime = new Date().getTime();
		return this.outputFile != null ? outputFile.getAbsolutePath() : null;
	}

	/**
	 * 
	 * 停止录音
	 * 
	 * @return 录音时长(秒)，文件不存在时为401，未在录音时为0
	 */
	public int stopRecording() {
		if (this.recorder != null) {
			// Clearing the flag first ends the polling thread's loop at its next check.
			recording = false;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				LogUtil.log(e);
				if (outputFile != null) {
					outputFile.delete();
				}
				recorder.release();
				recorder = null;
				return 0;
			}
			recorder.release();
			recorder = null;
			if (outputFile == null || !outputFile.exists()
					|| !outputFile.isFile()) {

				return 401;
			}
			// The cast applies to the millisecond difference before the division, so 4500 ms gives
			// 4 seconds.
			return (int) (new Date().getTime() - startTime) / 1000;
		}

		return 0;

	}

	public void reset() {

	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (recorder != null) {
			recorder.release();
		}
	}

	/**
	 * 
	 * 用当前时间给取得的文件命名
	 * 
	 * @param prex
	 *            文件名前缀
	 * @return String
	 */
	private String generateFileName(String prex) {
		Time t = new Time();
		t.setToNow();
		// The name is the prefix, then the first 15 characters of the current Time's string form,
		// then ".mp3".
		String filename = prex + t.toString().substring(0, 15) + ".mp3";
		return filename;
	}

	public boolean isRecording() {
		return recording;
	}

	public String getFilePath() {
		return filePath;
	}

}
