// Stand-in for Vitamio's VideoView: no registry serves Vitamio, and its native decoders can't run on the JVM.
// It opens the path on a background thread (http through URLConnection; a scheme Java can't open,
// such as rtmp:, stays unopened), reports MEDIA_INFO_BUFFERING_START on the UI thread at the first
// bytes and reads on until stopPlayback() or the end of the stream. Nothing is decoded or drawn.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.net.URL;

public class VideoView extends SurfaceView {
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer.OnInfoListener onInfoListener;
	private InputStream stream;
	private int generation;
	private volatile String path;
	private volatile boolean valid, buffering, playing;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setVideoPath(final String path) {
		final int opened;
		this.path = path;
		synchronized (this) {
			close();
			opened = ++generation;
		}
		new Thread(new Runnable() {
			public void run() {
				read(path, opened);
			}
		}, "VideoView").start();
	}

	private void read(String path, int opened) {
		try {
			InputStream in = new URL(path).openStream();
			synchronized (this) {
				if (!isCurrent(opened)) {
					in.close();
					return;
				}
				stream = in;
				valid = true;
			}
			byte[] buffer = new byte[4096];
			boolean first = true;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (first && n > 0) {
					first = false;
					buffering = true;
					uiHandler.post(new Runnable() {
						public void run() {
							if (onInfoListener != null && isCurrent(opened)) {
								onInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// unopenable path, refused stream or stopped playback: nothing more to read
		}
		synchronized (this) {
			if (isCurrent(opened)) {
				close();
			}
		}
	}

	// false once a new path or stopPlayback() replaced the stream that was opened
	private synchronized boolean isCurrent(int opened) {
		return opened == generation;
	}

	private synchronized void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
			stream = null;
		}
		valid = false;
		buffering = false;
		playing = false;
	}

	public void start() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public synchronized void stopPlayback() {
		generation++;
		close();
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public boolean isValid() {
		return valid;
	}
}
