/*
 * Records 8 kHz mono 16-bit PCM from the microphone. Each getAmplitude call reads one buffer and
 * returns its peak, and getAmplitudeEMA smooths successive peaks. Before start or after stop the
 * amplitude is 0.
 */
package com.alronix.magic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone. getAmplitude is the 16-bit peak (0 to 32767) of the samples read since the last
 * call, getAmplitudeEMA its moving average.
 */
public class SoundMeter
{
	private static final int SAMPLE_RATE = 8000;
	private static final double EMA_FILTER = 0.6;

	private AudioRecord mRecorder = null;
	private short[] mBuffer;
	private double mEMA = 0.0;

	public void start()
	{
		// A second start while recording keeps the running recorder and its average.
		if (mRecorder != null)
			return;
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// the size is in bytes, two to a sample
		mBuffer = new short[size / 2];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		mRecorder.startRecording();
		// A new recording starts its average from zero.
		mEMA = 0.0;
	}

	public void stop()
	{
		if (mRecorder != null)
		{
			mRecorder.stop();
			mRecorder.release();
			// Cleared so getAmplitude returns 0 and a later start opens a new recorder.
			mRecorder = null;
		}
	}

	public double getAmplitude()
	{
		if (mRecorder == null)
			return 0;
		// read may fill fewer shorts than asked, so only that many are scanned; a negative error
		// code scans none and gives 0.
		int read = mRecorder.read(mBuffer, 0, mBuffer.length);
		int peak = 0;
		for (int i = 0; i < read; i++)
			peak = Math.max(peak, Math.abs(mBuffer[i]));
		// Math.abs of -32768 is 32768, one past the short range, so the clamp keeps the result at
		// most 32767.
		return Math.min(peak, Short.MAX_VALUE);
	}

	public double getAmplitudeEMA()
	{
		double amp = getAmplitude();
		// Weight 0.6 goes on the new peak: starting from 0, two peaks of 1000 give 600, then
		// 0.6*1000 + 0.4*600 = 840.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
