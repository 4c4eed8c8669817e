/*
 * Plays one entry of the application's media list, chosen by the index held in the app state, in a
 * full-screen custom VideoView with a popup control panel. onCreate wires the player listeners,
 * builds the popup, starts a clock thread and calls onSetMovePath; the prepared listener then
 * reads the duration, starts playback and begins a one-second progress loop on myHandler. Timers
 * and the clock thread update views only through myHandler messages. Completion shows an end panel
 * offering restart, next item or exit, while an error after preparation reloads the path up to
 * twice before finishing. A connectivity receiver pauses playback when the network drops and
 * restarts it when the network returns.
 */
package tv.wan8.smovie.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.wan8.smovie.R;
import tv.wan8.smovie.dao.response.bean.MediaBean;
import tv.wan8.smovie.tools.BitmapManager;
import tv.wan8.smovie.tools.Debug;
import tv.wan8.smovie.tools.Tools;

public class VideoPlayerActivity extends Activity implements View.OnClickListener,
	View.OnKeyListener {

    /**
     * Mirrors Debug.DEBUG and gates the extra log lines in the error listener, onKeyDown and
     * onDestroy.
     */
    public static boolean DEBUG = Debug.DEBUG;

    /**
     * Message codes for myHandler; PROGRESS_CHANGED reposts itself every second while playing, and
     * the others are one-shot.
     */
    private static final int PROGRESS_CHANGED = 0;

    private static final int HIDE_CONTROLER = 1;

    private static final int SEEKTO_EVENT = 2;

    private static final int GET_CURTIME = 3;

    private final String tag = "VideoPlayerActivity";

    /**
     * Milliseconds before the popup auto-hides; also the starting seekTime and the duration
     * argument given to every showToastMessage call.
     */
    private final int CONTROL_TIME = 5000;

    private int seekTime = CONTROL_TIME;

    private int toastTimeOut = CONTROL_TIME;

    private MyApp appState;

    private TextView txtVideoName;

    private TextView txtPlayedDuration;

    private int index;

    private View loadBack;

    private TextView loadTitle;

    private String movieName;

    private String curTime;

    private String curMovePath;

    private List<MediaBean> list;

    private TextView txtCurTime;

    private BitmapManager bitmapManager;

    private Context context;

    private int screenWidth = 0;

    private int screenHeight = 0;

    private VideoView vv = null;

    private PopupWindow controler = null;

    private Button btnPlayOrPause;

    private Button btnForward;

    private Button btnRewind;

    private SeekBar seekBar = null;

    private TextView txtDuration = null;

    private Button btnRestart;

    private Button btnChange;

    private Button btnHome;

    private LinearLayout layoutPlayEnd;

    /**
     * Step in milliseconds used by the forward and rewind buttons in onKey.
     */
    final int seekToTime = 30000;

    private boolean isPaused = false;

    /**
     * True until a stream is prepared; false means a play duration is still unreported, which
     * finish then sends. Completion sets it back to true so the same duration is not sent twice.
     */
    private boolean hasMobclickAgent = true;

    boolean theSeekBarIsFocus = false;

    /**
     * Set by finish to stop the progress loop and to make a prepare that arrives afterwards do
     * nothing.
     */
    private boolean finished = false;

    private View cachingView;

    /**
     * Position saved in onPause and sought back to in onResume.
     */
    private int playedTime;

    /**
     * Once true, later errors trigger a reload instead of the play_error toast.
     */
    boolean onPrepared = false;

    /**
     * Counts automatic reloads after errors; with a limit of 2, the third error after preparation
     * shows without_data and finishes.
     */
    private int resetPlayCount = 0;

    private int maxResetPlayCount = 2;

    /**
     * Holds the start/end flag from the VideoView ready listener; prepare and each completed seek
     * clear it.
     */
    boolean blockPlayerActionend = false;

    private boolean isComplete = false;

    /**
     * Guards progress updates, buffering handling and key handling until the first prepare.
     */
    private boolean isPrepare = false;

    int myPercent;

    /**
     * Built during activity construction on the main thread, so the clock thread and the delayed
     * timers touch views only on the UI thread.
     */
    Handler myHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case PROGRESS_CHANGED:
		if (isPrepare) {
		    int i = vv.getCurrentPosition();
		    seekBar.setProgress(i);
		    // Example: position 3725000 ms gives 3725 s, 62 minutes, hour 1, second 5, minute 2,
		    // so it shows 01:02:05.
		    i = i / 1000;
		    int minute = i / 60;
		    int hour = minute / 60;
		    int second = i % 60;
		    minute %= 60;
		    txtPlayedDuration.setText(String.format("%02d:%02d:%02d",
			    hour, minute, second));
		}
		// The loop stops once finished is set; onPrepared and onSeekComplete start it again.
		if (!finished && isPrepare) {
		    sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
		}
		break;

	    case HIDE_CONTROLER:
		hideController();
		break;
	    case SEEKTO_EVENT:
		vv.seekTo(msg.arg1);
		break;
	    case GET_CURTIME:
		txtCurTime.setText(curTime);
		break;
	    default:
		break;
	    }

	    super.handleMessage(msg);
	}
    };

    /**
     * Wall-clock time of the last prepare; watched duration is the current time minus this value.
     */
    private long oldTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Full screen is requested before setContentView so the layout is measured without the status
	// bar.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	setContentView(R.layout.videoview);

	context = this;

	isPrepare = false;

	MobclickAgent.onError(this);

	// Screen size must be known before initControllerView, because the popup is created at
	// full-screen size.
	getScreenSize();

	appState = ((MyApp) getApplicationContext());

	// The list and index come from the app state; list.get throws if the index is outside the
	// list.
	list = appState.getMedias().getMedias();

	index = appState.getIndex();

	bitmapManager = new BitmapManager();

	IntentFilter mFilter = new IntentFilter();
	mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

	// Unregistered in onDestroy.
	registerReceiver(netWorkReceiver, mFilter);

	onPrepared = false;

	blockPlayerActionend = false;

	// Order matters: showLoading needs loadBack from initVideoView, and onSetMovePath writes
	// txtVideoName from the popup layout, so both views must exist before the path is set.
	initVideoView();

	initControllerView();

	// The thread runs while controllerShow is true; finish clears it, so the loop ends within
	// about a second.
	new SetCurTime().start();

	MediaBean bean = list.get(index);

	// Title format is name, then country and release inside full-width parentheses, separated by "
	// / ".
	movieName = bean.getMediaName() + "（" + bean.getCountry() + " / "
		+ bean.getRelease() + "）";

	curMovePath = bean.getMediaUrl();

	showLoading();

	onSetMovePath();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	getScreenSize();

	// The video is rescaled to the new screen size, and a visible popup is re-shown with a fresh
	// hide timer so it is placed again for the new orientation.
	vv.setVideoScale(screenWidth, screenHeight);

	if (controler.isShowing()) {
	    cancelControllerDelayHide();
	    hideController();
	    showController();
	    hideControllerDelay();
	}

	super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
	finished = true;
	// Clearing controllerShow ends the SetCurTime loop.
	controllerShow = false;
	isComplete = false;

	// Reports the duration only when a stream was prepared and completion has not already reported
	// it.
	if (!hasMobclickAgent) {
	    MobclickAgent.onEventDuration(context, "play_duration", list.get(
		    index).getMediaName(), new Date().getTime() - oldTime);
	}

	setResult(Activity.RESULT_OK, null);
	super.finish();
    }

    private void hideLoading() {
	// Showing the video here also restarts playback, so prepare, seek completion and block end all
	// resume playing through this call.
	vv.start();
	loadBack.setVisibility(View.GONE);
    }

    private void showLoading() {
	loadBack.setVisibility(View.VISIBLE);
	loadTitle.setText(list.get(index).getMediaName()
		+ getResources().getString(R.string.play_loading));
    }

    private void initVideoView() {

	vv = (VideoView) findViewById(R.id.vv);

	loadBack = findViewById(R.id.play_loadtitleBack);

	loadTitle = (TextView) findViewById(R.id.play_title);

	noNetView = findViewById(R.id.player_nonet_tips);

	cachingView = findViewById(R.id.player_cache_tips);

	vv.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
	    @Override
	    public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (isPrepare) {
		    // Shows the caching tip when buffering has not got ahead of playback. Example:
		    // position 50000 of 200000 ms is 25, so a buffered percent of 25 shows the tip and 40
		    // hides it.
		    if (percent == (mp.getCurrentPosition() * 100 / mp
			    .getDuration())
			    && percent != 0) {
			cachingView.setVisibility(View.VISIBLE);
		    } else {
			cachingView.setVisibility(View.GONE);
		    }
		    myPercent = percent;
		}
	    };
	});

	vv
		.setMyBlockPlayerReadyListener(new VideoView.MyBlockPlayerReadyListener() {

		    @Override
		    public void doMyThings(boolean startOrEnd) {
			blockPlayerActionend = startOrEnd;
		    }
		});

	vv.setBlockPlayerListener(new VideoView.BlockPlayerListener() {

	    // The VideoView reports the start and end of a block; the start shows the loading overlay,
	    // and the end hides it and resumes playback.
	    @Override
	    public void doMyThings(boolean startOrEnd) {
		if (startOrEnd) {
		    showLoading();
		}

		else {
		    hideLoading();
		}
	    }
	});

	vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer mp) {

		Debug.log(tag, "in onPrepared: finished=" + finished);

		// A prepare that arrives after finish only clears the flag, so nothing restarts playback.
		if (finished) {
		    finished = false;

		} else {

		    isPrepare = true;

		    hasMobclickAgent = false;

		    oldTime = new Date().getTime();

		    isComplete = false;

		    vv.setBackgroundDrawable(null);
		    hideLoading();
		    MobclickAgent.onEvent(context, "movie_total", list
			    .get(index).getMediaName());

		    int i = vv.getDuration();

		    // Example: a 6000000 ms film gives seekTime 180000 ms, 3% of its length.
		    seekTime = i * 3 / 100;

		    // The seek bar runs in milliseconds, so the progress loop can pass getCurrentPosition
		    // straight to it.
		    seekBar.setMax(i);

		    i = i / 1000;
		    int minute = i / 60;
		    int hour = minute / 60;
		    int second = i % 60;
		    minute %= 60;
		    txtDuration.setText("/"
			    + String.format("%02d:%02d:%02d", hour, minute,
				    second));

		    btnPlayOrPause.requestFocus();

		    vv.start();

		    myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
		    onPrepared = true;
		    blockPlayerActionend = false;
		}
	    }
	});

	vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    @Override
	    public void onCompletion(MediaPlayer mp) {

		// Reports the time since the last prepare and marks it reported, so a later finish does
		// not send it again.
		MobclickAgent.onEventDuration(context, "play_duration", list
			.get(index).getMediaName(),
			new Date().getTime() - oldTime);

		hasMobclickAgent = true;

		isComplete = true;

		// A hidden popup is shown and shows the end panel because isComplete is now true; a popup
		// already on screen has its auto-hide cancelled and the end panel revealed directly.
		if (!controler.isShowing()) {
		    showController();
		} else {
		    myHandler.removeMessages(HIDE_CONTROLER);
		    layoutPlayEnd.setVisibility(View.VISIBLE);
		}

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
			R.drawable.big_default);

		// Hands the item's picture URL, the video view and the default image to BitmapManager so
		// the finished player shows artwork.
		bitmapManager.loadBitmap(null, list.get(index).getPicUrl(), vv,
			bmp, true);

		// Only the end-panel actions can take focus; restart and change make the transport buttons
		// focusable again.
		btnRestart.requestFocus();
		btnForward.setFocusable(false);
		btnPlayOrPause.setFocusable(false);
		btnRewind.setFocusable(false);
	    }

	});

	vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	    @Override
	    public boolean onError(MediaPlayer mp, int what, int extra) {
		if (DEBUG) {
		    Debug.log(tag, "in error (what=" + what + " extra=" + extra
			    + ")");
		}
		// With no network the error only shows a toast and ends the activity.
		if (!Tools.isNetworkAvailable(getBaseContext())) {
		    Toast.makeText(getBaseContext(),
			    getResources().getString(R.string.play_nonet),
			    Toast.LENGTH_SHORT).show();
		} else {
		    // An error before any prepare is treated as a stream that cannot be played, so it ends
		    // the activity.
		    if (!onPrepared) {
			showToastMessage(getResources().getString(
				R.string.play_error), toastTimeOut);
		    } else if (onPrepared) {
			if (resetPlayCount < maxResetPlayCount) {
			    resetPlayCount++;
			    hideController();
			    onSetMovePath();
			    // The reload keeps the player open.
			    return true;
			} else {
			    showToastMessage(getResources().getString(
				    R.string.without_data), toastTimeOut);
			}
		    }

		    else {
			showToastMessage(getResources().getString(
				R.string.play_other_error), toastTimeOut);
		    }
		}
		finish();
		return true;
	    }
	});

	vv.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
	    @Override
	    public void onSeekComplete(MediaPlayer mp) {
		hideLoading();
		blockPlayerActionend = false;
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
	    }
	});

    }

    /**
     * Resets the buffer percent, shows the title and hands the path and screen size to the
     * VideoView; the prepared listener continues from there. A null path or a thrown exception
     * shows a toast and finishes.
     */
    private void onSetMovePath() {

	myPercent = 0;

	if (curMovePath != null) {
	    try {
		txtVideoName.setText(movieName);
		vv.setVideoPath(curMovePath);
		vv.setVideoScale(screenWidth, screenHeight);
	    } catch (Exception e) {
		Debug.log(tag, "-----------------in onSetMovePath", e);
		showToastMessage(getResources().getString(
			R.string.play_without_error), toastTimeOut);
		finish();
	    }
	} else {
	    showToastMessage(getResources().getString(R.string.play_null_error),
		    toastTimeOut);
	    finish();
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (DEBUG) {
	    Debug.log(tag, "*****************onKeyDown keyCode=" + keyCode);
	}
	// Before the first prepare every key-down is consumed, including BACK, which onKeyUp handles
	// instead.
	boolean handled = true;
	if(!isPrepare)
		return handled;
	// Any key press cancels the pending auto-hide. D-pad left, right, center or enter with the
	// popup hidden shows it again for five seconds, and other keys fall through to default
	// handling.
	cancelControllerDelayHide();
	myHandler.removeMessages(HIDE_CONTROLER);
	if (!controler.isShowing()
		&& (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
			|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
			|| keyCode == KeyEvent.KEYCODE_ENTER
			|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
	    showController();
	    hideControllerDelay();
	} else {
	    handled = super.onKeyDown(keyCode, event);
	}
	return handled;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Every key-up is consumed; BACK finishes here, so it works even before the stream is
    	// prepared.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
    	}
		return true;
    }

    private void initControllerView() {
	View view = getLayoutInflater().inflate(R.layout.controler, null);

	// The popup covers the whole screen and is focusable, so it receives D-pad keys while shown. A
	// background drawable lets outside touches and BACK dismiss it.
	controler = new PopupWindow(view, screenWidth,
		screenHeight);
	controler.setAnimationStyle(R.style.myControlPopAnim);
	controler.setFocusable(true);
	controler.setOutsideTouchable(true);
	controler.setBackgroundDrawable(new BitmapDrawable());
	controler.setOnDismissListener(new PopupWindow.OnDismissListener() {

	    @Override
	    public void onDismiss() {
		// Dismissing the popup while the end panel is visible closes the player.
		if(layoutPlayEnd.getVisibility() == View.VISIBLE)
		finish();
	    }
	});

	layoutPlayEnd = (LinearLayout) view.findViewById(R.id.movie_play_end);

	btnPlayOrPause = (Button) view
		.findViewById(R.id.movie_play_playOrPause);
	btnForward = (Button) view.findViewById(R.id.movie_play_forward);
	btnRewind = (Button) view.findViewById(R.id.movie_play_rewind);

	btnRestart = (Button) view.findViewById(R.id.movie_play_restart);
	btnChange = (Button) view.findViewById(R.id.movie_play_change);
	btnHome = (Button) view.findViewById(R.id.movie_play_home);

	txtVideoName = (TextView) view.findViewById(R.id.movie_play_name);
	txtDuration = (TextView) view.findViewById(R.id.movie_play_duration);
	txtPlayedDuration = (TextView) view
		.findViewById(R.id.movie_play_played_duration);
	txtCurTime = (TextView) view.findViewById(R.id.movie_play_curtime);

	seekBar = (SeekBar) view.findViewById(R.id.playSeekbar);

	btnPlayOrPause.setOnClickListener(this);
	btnForward.setOnClickListener(this);
	btnRewind.setOnClickListener(this);
	btnRestart.setOnClickListener(this);
	btnChange.setOnClickListener(this);
	btnHome.setOnClickListener(this);

	// Seeking is driven by onKey on key-down, because onClick has no case for these two buttons.
	btnForward.setOnKeyListener(this);
	btnRewind.setOnKeyListener(this);

	btnPlayOrPause.requestFocus();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.movie_play_playOrPause:
	    playOrPause();
	    break;
	case R.id.movie_play_restart:

	    // Restart hides the popup, clears finished so a new prepare is not swallowed, and loads
	    // the same path again.
	    myHandler.sendEmptyMessage(HIDE_CONTROLER);
	    showLoading();
	    finished = false;
	    seekBar.setProgress(0);
	    onSetMovePath();

	    layoutPlayEnd.setVisibility(View.GONE);
	    btnForward.setFocusable(true);
	    btnPlayOrPause.setFocusable(true);
	    btnRewind.setFocusable(true);
	    btnPlayOrPause.requestFocus();
	    break;
	case R.id.movie_play_change:

	    myHandler.sendEmptyMessage(HIDE_CONTROLER);

	    // Wraps to the first item; with three items, index 2 becomes 0. The new index is stored
	    // back in the app state.
	    index++;
	    if (index >= list.size()) {
		index = 0;
	    }
	    appState.setIndex(index);

	    showLoading();

	    MediaBean mediaBean = list.get(index);

	    movieName = mediaBean.getMediaName() + "（" + mediaBean.getCountry()
		    + " / " + mediaBean.getRelease() + "）";

	    curMovePath = mediaBean.getMediaUrl();

	    onSetMovePath();

	    layoutPlayEnd.setVisibility(View.GONE);
	    btnForward.setFocusable(true);
	    btnPlayOrPause.setFocusable(true);
	    btnRewind.setFocusable(true);
	    btnPlayOrPause.requestFocus();
	    break;

	case R.id.movie_play_home:
	    finish();
	    break;

	}
    }

    private void playOrPause() {

	// Pausing leaves the popup on screen with no hide timer, and resuming restarts the five-second
	// timer.
	cancelControllerDelayHide();
	isPaused = !isPaused;

	if (isPaused) {
	    vv.pause();
	    btnPlayOrPause.setBackgroundResource(R.drawable.movie_play_pause);
	} else {
	    vv.start();
	    btnPlayOrPause.setBackgroundResource(R.drawable.movie_play_play);
	    hideControllerDelay();
	}

    }

    @Override
    protected void onPause() {
	// Position is saved before pausing so onResume can seek back to it.
	playedTime = vv.getCurrentPosition();
	vv.pause();
	t1 = System.currentTimeMillis();
	super.onPause();
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
	Debug.log(tag, "in onResume playedTime=" + playedTime);
	vv.seekTo(playedTime);
	vv.start();
	// The auto-hide timer is scheduled only when the VideoView reports a non-zero video height.
	if (vv.getVideoHeight() != 0) {
	    hideControllerDelay();
	}
	super.onResume();
	MobclickAgent.onResume(this);
	MobclickAgent.onEvent(context, "play_total");
    }

    long t1 = 0;

    @Override
    protected void onDestroy() {

	try {
	    if (DEBUG)
		Debug.log(tag, "in onDestroy");

	    // Pending messages are removed so no progress or hide callback touches views after
	    // destroy. The catch below lets super.onDestroy still run if a step throws.
	    myHandler.removeMessages(PROGRESS_CHANGED);
	    myHandler.removeMessages(HIDE_CONTROLER);

	    if (controler.isShowing())
		controler.dismiss();

	    unregisterReceiver(netWorkReceiver);

	    vv.stopPlayback();

	    if (DEBUG)
		Debug.log(tag, "on destroy time=" + (System.currentTimeMillis() - t1));
	} catch (Exception e) {
	    e.printStackTrace();
	}
	super.onDestroy();
    }

    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    Log.e(tag, "=================================== "
		    + isInitialStickyBroadcast());
	    // The sticky broadcast delivered at registration is ignored, so only real changes pause or
	    // restart playback.
	    if (!isInitialStickyBroadcast()) {

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
		    Log.d("mark", "网络状态已经改变");
		    ConnectivityManager connectivityManager = (ConnectivityManager) VideoPlayerActivity.this
			    .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		    if (info != null && info.isAvailable()) {
			noNetView.setVisibility(View.GONE);
			vv.start();
			String name = info.getTypeName();
			Log.d("mark", "当前网络名称：" + name + " type ="
				+ info.getType());
		    } else {
			vv.pause();
			noNetView.setVisibility(View.VISIBLE);
			Log.d("mark", "没有可用网络");

		    }

		}
	    }
	}
    };

    private View noNetView;

    private void showToastMessage(String mes, int duration) {
	Toast.makeText(this, mes, duration).show();
    }

    private void getScreenSize() {
	Display display = getWindowManager().getDefaultDisplay();
	screenHeight = display.getHeight();
	screenWidth = display.getWidth();
    }

    private void hideController() {
	if (controler.isShowing()) {
	    controler.dismiss();
	}
    }

    private void hideControllerDelay() {
	// No auto-hide while the end panel is showing, so it stays until the user acts.
	if (layoutPlayEnd.getVisibility() != View.VISIBLE)
	    myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, CONTROL_TIME);
    }

    private void showController() {

	// isComplete decides whether the end panel or only the transport controls appear.
	if (isComplete) {
	    layoutPlayEnd.setVisibility(View.VISIBLE);
	} else {
	    layoutPlayEnd.setVisibility(View.GONE);
	}

	// Shown at the bottom of the video view, 50 pixels up.
	controler.showAtLocation(vv, Gravity.BOTTOM, 0, 50);
	controler.update();

	controllerShow = true;
    }

    private void cancelControllerDelayHide() {
	myHandler.removeMessages(HIDE_CONTROLER);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

	int vId = v.getId();

	switch (vId) {
	case R.id.movie_play_forward:
	case R.id.movie_play_rewind:
	    // On a center or enter key-down, movie_play_forward moves back seekToTime and
	    // movie_play_rewind moves ahead, clamped to the bar. Example: at 100000 of 120000 ms,
	    // forward gives 70000 and rewind gives 120000.
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
			|| keyCode == KeyEvent.KEYCODE_ENTER) {
		    hideControllerDelay();

		    int progress = seekBar.getProgress();

		    if (vId == R.id.movie_play_forward) {
			// At either end nothing happens; the break leaves the outer switch and returns false.
			if (progress == 0)
			    break;
			progress = seekBar.getProgress() - seekToTime;
			if (progress < 0) {
			    progress = 0;
			}
		    } else {
			if (progress == seekBar.getMax())
			    break;
			progress = seekBar.getProgress() + seekToTime;
			if (progress > seekBar.getMax()) {
			    progress = seekBar.getMax();
			}
		    }

		    // Playback pauses and the progress loop stops while seeking; onSeekComplete resumes
		    // both. Removing earlier SEEKTO_EVENT messages makes rapid presses within 300 ms end
		    // in a single seek to the last target.
		    vv.pause();
		    myHandler.removeMessages(HIDE_CONTROLER);
		    myHandler.removeMessages(PROGRESS_CHANGED);
		    myHandler.removeMessages(SEEKTO_EVENT);
		    Message msg = myHandler.obtainMessage(SEEKTO_EVENT);
		    msg.arg1 = progress;
		    // The bar and time text update at once, before the delayed seek runs.
		    seekBar.setProgress(progress);
		    progress = progress / 1000;
		    int minute = progress / 60;
		    int hour = minute / 60;
		    int second = progress % 60;
		    minute %= 60;
		    txtPlayedDuration.setText(String.format("%02d:%02d:%02d",
			    hour, minute, second));
		    Debug.log(tag, "in onclick prgress=" + progress);
		    myHandler.sendMessageDelayed(msg, 300);
		    break;

		}
	    } else if (event.getAction() == KeyEvent.ACTION_UP
		    && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
		hideControllerDelay();
	    }

	// Other forward and rewind key events fall through to here, where left, right, center or enter
	// cancel the auto-hide on key-down and restart it on key-up.
	case R.id.movie_play_playOrPause:

	    switch (keyCode) {
	    case KeyEvent.KEYCODE_DPAD_LEFT:
	    case KeyEvent.KEYCODE_DPAD_RIGHT:

	    case KeyEvent.KEYCODE_DPAD_CENTER:
	    case KeyEvent.KEYCODE_ENTER:

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    cancelControllerDelayHide();
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
		    hideControllerDelay();
		}
		break;

	    default:
		break;
	    }
	    break;

	default:
	    break;
	}

	// False, so the button's default key handling still runs.
	return false;
    }

    private boolean controllerShow = true;

    /**
     * Once a second formats the wall-clock time as HH:mm and posts GET_CURTIME, so the text is set
     * on the UI thread; an interrupt ends the thread.
     */
    class SetCurTime extends Thread {
	@Override
	public void run() {

	    while (controllerShow) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

		curTime = formatter.format(new Date());

		myHandler.sendEmptyMessage(GET_CURTIME);

		try {
		    Thread.sleep(1000);
		} catch (InterruptedException e) {
		    return;
		}
	    }

	}
    }

}
