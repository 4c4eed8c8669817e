/*
 * Keeps one MediaPlayer per path. setVideoPath releases the previous player, builds a new one
 * wired to the stored listeners and the current surface, and prepares it asynchronously. Until
 * onPrepared sets prepared, start, pause and seekTo only record intent in playWhenPrepared and
 * seekWhenPrepared. onPrepared then applies the seek, calls the client's listener and starts. The
 * completion, error, seek-complete and buffering listeners reach the player only inside
 * setVideoPath, so they must be set before it. The surface callback attaches or detaches the
 * display in whichever order surface and player appear.
 */
package tv.wan8.smovie.activity;

import java.io.IOException;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Plays one video through MediaPlayer on a SurfaceView. The media is opened when the path is set;
 * start, pause and seekTo called before it is prepared take effect once it is. A stall (buffering
 * start / end) is reported to the block listeners.
 */
public class VideoView extends SurfaceView {

	/** Told true when a stall starts and false when it ends. */
	public interface MyBlockPlayerReadyListener {
		public void doMyThings(boolean startOrEnd);
	}

	/** Told true when a stall starts and false when it ends. */
	public interface BlockPlayerListener {
		public void doMyThings(boolean startOrEnd);
	}

	/**
	 * Null before the first setVideoPath and after stopPlayback. Each method that uses it checks
	 * prepared first, and release clears prepared.
	 */
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/**
	 * True only from onPrepared until the next release.
	 */
	private boolean prepared;
	/**
	 * release leaves this flag alone, so a start made before a new path is set still plays that
	 * media once it is prepared. Only pause and stopPlayback clear it.
	 */
	private boolean playWhenPrepared;
	/**
	 * Milliseconds, where 0 means no seek is pending. A pending seek to 0 is therefore dropped,
	 * and a fresh player begins at 0 anyway.
	 */
	private int seekWhenPrepared;

	/**
	 * Read when preparation finishes, so it can be set any time before then, even after
	 * setVideoPath.
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener;
	/**
	 * This listener and the three below are copied into the player only in setVideoPath. Setting
	 * one later does not reach a player that is already open.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MyBlockPlayerReadyListener myBlockPlayerReadyListener;
	private BlockPlayerListener blockPlayerListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The surface may be created before or after setVideoPath. Both paths attach the display,
		// so their order does not matter.
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The player is detached from the surface that is going away. surfaceCreated
				// attaches the display again when a new surface appears.
				surfaceHolder = null;
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(null);
				}
			}
		});
	}

	/**
	 * Opens path in a new player and prepares it in the background. A path the player refuses
	 * throws.
	 */
	public void setVideoPath(String path) throws IOException {
		// Frees the old player and clears prepared, so calls made from now on wait for the new
		// media instead of acting on the old one.
		release();
		seekWhenPrepared = 0;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// prepared is set before the client listener runs, so getDuration and
				// getCurrentPosition inside that listener return real values.
				prepared = true;
				// The seek happens before the client listener and the start, so playback begins at
				// the pending position. For example, seekTo(30000) before preparation makes the
				// film start at 30 s.
				if (seekWhenPrepared != 0) {
					mp.seekTo(seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
				// The isPlaying check avoids a second start when the client listener has already
				// started playback.
				if (playWhenPrepared && !mp.isPlaying()) {
					mp.start();
				}
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START
						&& what != MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					// Returning false marks every other info code as not handled here.
					return false;
				}
				// Both block listeners get the same flag, true on BUFFERING_START and false on
				// BUFFERING_END, with MyBlockPlayerReadyListener told first.
				boolean start = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
				if (myBlockPlayerReadyListener != null) {
					myBlockPlayerReadyListener.doMyThings(start);
				}
				if (blockPlayerListener != null) {
					blockPlayerListener.doMyThings(start);
				}
				return true;
			}
		});
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		mediaPlayer.setOnErrorListener(onErrorListener);
		mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		// A surface that already exists is attached now; otherwise surfaceCreated attaches it
		// later.
		if (surfaceHolder != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
		// If this throws, the new player stays in mediaPlayer but is never prepared, so the
		// guarded methods keep treating it as not ready.
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepareAsync();
	}

	/** Sizes the view to width x height pixels. */
	public void setVideoScale(int width, int height) {
		// Needs layout params, so the view must already belong to a layout or have been given
		// params.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void start() {
		playWhenPrepared = true;
		// Before preparation the call is only recorded, and onPrepared starts playback.
		if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		playWhenPrepared = false;
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void seekTo(int msec) {
		if (prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			// Only the last seek made before preparation is kept.
			seekWhenPrepared = msec;
		}
	}

	public int getCurrentPosition() {
		// Before preparation the getters return fixed values: position 0, duration -1 and height
		// 0.
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? mediaPlayer.getDuration() : -1;
	}

	public int getVideoHeight() {
		return prepared ? mediaPlayer.getVideoHeight() : 0;
	}

	public void stopPlayback() {
		// Clearing playWhenPrepared keeps the next setVideoPath from starting on its own.
		release();
		playWhenPrepared = false;
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setMyBlockPlayerReadyListener(MyBlockPlayerReadyListener l) {
		myBlockPlayerReadyListener = l;
	}

	public void setBlockPlayerListener(BlockPlayerListener l) {
		blockPlayerListener = l;
	}
}
