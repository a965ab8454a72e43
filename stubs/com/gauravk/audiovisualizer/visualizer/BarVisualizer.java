// Stands in for BarVisualizer of the audiovisualizer library (com.gauravk.audiovisualizer), which no registry here serves:
// a View that draws bars from the waveform that an android.media.audiofx.Visualizer captures on the audio session it is given.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {

	private static final int BARS = 50;
	private final Paint paint = new Paint();
	private Visualizer visualizer;
	private byte[] bytes;

	public BarVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bars are always gray; the library reads colour and density from layout attributes, which
		// this stub ignores.
		paint.setColor(Color.GRAY);
	}

	public void setAudioSessionId(int audioSessionId) {
		release();
		visualizer = new Visualizer(audioSessionId);
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
				bytes = waveform;
				invalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);
	}

	public void release() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bytes == null || bytes.length == 0)
			return;
		float width = (float) getWidth() / BARS;
		for (int i = 0; i < BARS; i++) {
			// unsigned 8-bit samples, 128 is silence
			float height = Math.abs((bytes[i * bytes.length / BARS] & 0xff) - 128) * getHeight() / 128f;
			canvas.drawRect(i * width, getHeight() - height, (i + 1) * width - 1, getHeight(), paint);
		}
	}
}
