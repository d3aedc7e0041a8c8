/*
 * Records from the microphone into an AAC file in an MPEG-4 container through one MediaRecorder at
 * a time. start opens the recorder, stop releases it, and polling getAmplitudeEMA between the two
 * smooths the recorder's peak readings into one level.
 */
package com.calladex.meta.askQuestion.model;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records a voice message to a file and reports its volume as a smoothed amplitude (0..about 14).
 */
public class SoundMeter {
	private static final double EMA_FILTER = 0.6;
	private MediaRecorder recorder;
	private double ema = 0.0;

	/**
	 * The folder that voice messages are recorded into, ending with a separator.
	 */
	public static String getAudioToDir(Context context) {
		File dir = new File(context.getCacheDir(), "voice");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public void start(Context context, String fileName) {
		// A second start while recording is ignored, so the first file keeps recording.
		if (recorder != null) {
			return;
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(fileName);
			recorder.prepare();
			recorder.start();
			ema = 0.0;
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure frees the recorder and clears the field, so a later start can try
			// again.
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	private double getAmplitude() {
		if (recorder == null) {
			return 0;
		}
		try {
			return recorder.getMaxAmplitude() / 2700.0;
		} catch (Exception e) {
			return 0;
		}
	}

	public double getAmplitudeEMA() {
		// Each call weights the new reading by 0.6 and the old average by 0.4. A steady reading of
		// 1.0 gives 0.6, then 0.84, then 0.936.
		ema = EMA_FILTER * getAmplitude() + (1.0 - EMA_FILTER) * ema;
		return ema;
	}
}
