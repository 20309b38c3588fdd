/*
 * Plays a list of EPG items from the launching intent one at a time through the native
 * VideoPlayer, and drives the key-controlled UI around it: progress bar, title bar, loading hints,
 * a resume dialog, a volume toast and a debug HUD table. onCreate reads the list and start index,
 * clamps the index and calls playEpg. playEpg stops the previous item, resets state, arms a load
 * timeout, and then either plays at once or asks through a countdown dialog whether to continue
 * from the time saved in VodDao. Player events arrive on playerHandler, which seeks to the saved
 * or resume position once loading ends, keeps the bar and time texts in step, reloads on errors
 * and advances at the end of an item. Key presses post delayed seek and hide messages to
 * mainHandler, and the shared seekState field keeps position updates from moving the bar while a
 * seek is pending.
 */
package com.dorravik.newvideotwo.module.play;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.download.jni.VideoPlayer;

import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.Links;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.util2.MessageTextBinder;
import com.dorravik.newvideotwo.util2.ReservedHolder;
import com.dorravik.newvideotwo.util2.ScreenUtil;
import com.dorravik.newvideotwo.util2.ServiceUtils;
import com.dorravik.newvideotwo.util2.PopupUtil;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;
import com.dorravik.newvideotwo.service.FloatService;
import com.dorravik.newvideotwo.view.NumberSeekBar;
import com.dorravik.newvideotwo.view.RoundProgressBar;
import com.dorravik.yuereplay.R;
import com.branenor.udppush.BraneNorPlayerMessageService;
import com.branenor.udppush.UdpPushManager;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Movie Play Activity
 */
public class MoviePlayActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = MoviePlayActivity.class.getSimpleName();

	/**
	 * Created in initViews with playerHandler as its event sink, so initViews must run before
	 * playEpg or any key handling.
	 */
	private VideoPlayer player;

	private AnimationDrawable bufferAnimation;
	// Player Layout
	private SurfaceView videoView;
	// Video progress bar
	private NumberSeekBar					progressBar;
	// Network speed, clock and loading speed texts
	private TextView                        networkSpeedText, currentTimeText,
											   loadingSpeedText;
	// Current play time and total time
	private TextView                        timeLongText, timePassText;
	// Video name and episode name
	private TextView                        videoNameText, videoNumText;
	// Loading View
	private LinearLayout                    loadingLayout;
	// View containing the progress bar
	private ViewGroup                       progressLayout;
	// Status Info text
	TextView statusInfoText;
	// View Contains player loading
	private ImageView                       playerHoldImage;
	// Pause/PLay State View
	private ImageView                       centerIcon, controlIcon;
	// Control layout, title layout and next video prompt layout
	private RelativeLayout controlLayout,
		titleLayout, nextPromptLayout;
	// Video Volume
	ImageView muteIcon,
	voiceIcon;
	// Text of next video prompt
	private TextView nextPromptText;
	private TableLayout                     hudView;
	private Context                         context;
	/**
	 * Seconds shown by the continue dialog's countdown; switchToIndex copies it back into
	 * countdownSeconds before each new item, so the button labels run from (5) down to (0).
	 */
	private static int CONTINUE_COUNTDOWN_NUMBER = 5;
	// count down seconds
	private int countdownSeconds = CONTINUE_COUNTDOWN_NUMBER;
	// Media code of current video
	private String mediaCode;
	// EPG List
	private List<LiveEpg> epgList;
	// Current EPG
	private LiveEpg                         currentEpg = null;
	// Current video index
	private int                             playIndex = 0;

	// Timer for time out
	private Timer timer;
	/**
	 * A java.util.TimerTask can be scheduled only once, so cancelTimer nulls it and
	 * scheduleTimeout builds a fresh one.
	 */
	private TimerTask timerTask;

	RoundProgressBar voiceProgress;
	private Dialog continueDialog;
	private Button                          playContinueButton;
	private MessageTextBinder				networkMonitor;
	private ReservedHolder                   playerSettings;

	/**
	 * resumePending with resumePositionMs form the resume point set through setPlayStatus;
	 * PLAYER_ERROR sets it to the current position so the reload seeks back there.
	 */
	private boolean						isPlaying, resumePending = false;
	/**
	 * countdownRunning gates the continue-dialog countdown thread; the dialog buttons and
	 * onDestroy set it false to stop the thread, and resetPlayState sets it true again.
	 */
	private boolean						isPaused = true, firstPlay = true, countdownRunning = true;
	private VodDao                   vodDao             =
			VodDao.getInstance();
	// Default Total Play time Ms
	private long                            durationMs         = 1;
	/**
	 * All values are milliseconds. playPositionMs is refreshed by UPDATE_DURATION and is what
	 * saveRecord stores; elapsedMs is the start point chosen when loading ends.
	 */
	private long						playPositionMs, resumePositionMs,
										elapsedMs = 0, lastPositionMs;


	// UDP push events communication.
	private UdpPushManager			udpPushManager;
	/**
	 * Message codes for mainHandler's switch.
	 */
	private static final int MSG_SEEK_DONE = 774;
	private static final int MSG_UNAUTHORIZED = 768;
	private static final int MSG_COUNTDOWN = 769;
	private static final int MSG_HIDE_CONTROLS_SHORT = 770;
	private static final int MSG_SEEK_STEP = 771;
	private static final int MSG_SEEK = 773;
	private static final int MSG_HIDE_LOADING = 800;
	private static final int MSG_HIDE_CONTROLS = 816;
	// Player event codes
	private static final int PLAYER_LOADING_START = 61696;
	private static final int PLAYER_LOADING_END = 61697;
	private static final int PLAYER_LOADING = 61698;
	private static final int PLAYER_BUFFER_END = 61699;
	private static final int PLAYER_ERROR = 61700;
	private static final int PLAYER_SEEK_END = 61701;
	private static final int UPDATE_DURATION = 61702;
	private static final int PLAYER_END_REACHED = 61703;
	private static final int PLAYER_SEEK_UNSUPPORTED = 61704;
	// Timer tick time in ms
	private long                            lastTickTime       = System.currentTimeMillis();
	// Count for force gc
	private int                             clockTicks         = 0;
	/**
	 * bindUdpService binds with BIND_AUTO_CREATE; on connect the local binder is used to call
	 * startListening with 9998. Disconnection does nothing.
	 */
	private ServiceConnection               udpServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			((BraneNorPlayerMessageService.LocalBinder) binder).getService().startListening(9998);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	/**
	 * timeOutTip flag and tip content.
	 */
	private boolean						isTimeOutTip       = false;
	private int                             retryCount         = 0;
	/**
	 * Text for the timeout dialog, read from resources in initFields; TimeoutTask posts nothing
	 * when it is null.
	 */
	private String                          timeoutTip         = null;
	protected Toast volumeToast = null;
	protected AudioManager	audioManager = null;
	// Current volume
	private int mCurrentVolume;
	// Volume the ring shows
	private int mShownVolume;
	/**
	 * UPDATE_DURATION moves the bar only in state 3, so a pending seek isn't overwritten;
	 * PLAYER_SEEK_END returns the state to 3.
	 */
	private int seekState = 3; // 1 seeking backward, 2 seeking forward, 3 normal playback
	// max progress of progressbar
	private float bar_max = 10000;
	private boolean load_timeout = false;

	// Is the Chinese UI Enabled
	private boolean language_mode = true;
	// Timestamp of Key (Down) Events, for filtering
	private long last_key_time = 0, last_num_key_time = 0;
	/**
	 * Digits typed so far toward the 123123 HUD sequence handled in onKeyDown.
	 */
	private StringBuilder num_key_str = new StringBuilder();

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (player != null) {
			// Stops the current item when the activity leaves the foreground; onResume calls
			// replay.
			player.stop(currentEpg.getMedia_code(), true);
		}
	}

	/**
	 * Event time of the last accepted ACTION_DOWN on the progress bar, used for its 100 ms
	 * debounce.
	 */
	private long lastKeyTimeDown = 0;
	// last volume key event
	private int lastVolumeIndex;

	@Override
	public void onDestroy()
	{
		LogUtil.d(TAG, "onDestroy");
		// Order matters: stop reads currentEpg, which releaseEpg below sets to null.
		if (null != player) {
			player.stop(currentEpg.getMedia_code(), true);
			player.close();
		}
		udpPushManager.stop();
		countdownRunning = false;
		Intent service = new Intent(MoviePlayActivity.this,
				FloatService.class);
		// The float service started in onCreate is stopped together with the activity.
		stopService(service);
		if (null != udpServiceConnection) {
			unbindUdpService();
		}
		releaseEpg();
		// Stop Handler
		if (clockHandler != null) {
			// clockHandler reposts itself every second, so its messages must be removed or the
			// clock would keep running after destroy.
			clockHandler.removeCallbacksAndMessages(null);
		}
		if (emptyHandler != null) {
			emptyHandler.removeCallbacksAndMessages(null);
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (playerHandler != null) {
			playerHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Gives the record position to store: 0 when within half the 20 s threshold of the end, so a
	 * finished item starts over next time. Example: duration 600000 and position 595000 gives
	 * 595000 >= 590000, so 0; position 500000 is kept. A duration of 1 or less, the unknown
	 * placeholder, keeps the position.
	 */
	private long adjustRecordTime(long duration, long position) {
		long threshold = 20000;
		// Record from the beginning if played to the end
		if (duration > 1 && (position >= duration - (threshold / 2))) {
			return 0;
		}
		return position;
	}

	/**
	 * Stops any load timeout and drops the current item; onDestroy calls it only after the player
	 * has been stopped.
	 */
	private void releaseEpg() {
		try {
			cancelTimer();
		} catch (Exception e) {
			LogUtil.d(TAG, "timer isn't running ------");
		}
		if (currentEpg != null) {
			currentEpg = null;
		}
	}
	/**
	 * Seek, countdown and control bar messages
	 */
	private Handler mainHandler = new Handler() {
		// Runs on the main thread. MSG_SEEK turns a bar value from 0 to 10000 into milliseconds,
		// and MSG_COUNTDOWN updates the continue button and starts playback when the countdown
		// runs out.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SEEK:
					if (player != null) {
						int bar = (int) msg.obj;
						// bar_max is a float, so durationMs / bar_max keeps fractions. Example:
						// duration 3600000 and bar 5000 give 5000 * 360.0 = 1800000 ms.
						long seek_time = (long) (bar * (durationMs / bar_max));
						LogUtil.d(TAG, "seekTime:" + seek_time + " mDuration:" + durationMs);
						// A bar at its maximum maps exactly to the duration; the target is moved
						// one millisecond before the end rather than at it.
						if (durationMs == seek_time) {
							seek_time -= 1;
						}
						player.seekTo(seek_time);
					}
					break;
				case MSG_UNAUTHORIZED:
					onUnauthorized();
					break;
				case MSG_COUNTDOWN:
					playContinueButton.setText(getResources().getString(R.string.play_continue) + "(" + msg.arg1 + ")");
					// Checks the shared countdownSeconds field, which the counting thread
					// decrements after posting each message, not msg.arg1. Once it is below zero,
					// the dialog closes and mediaCode plays from the start, with the saved time
					// applied later at PLAYER_LOADING_END.
					if(countdownSeconds < 0) {
						countdownRunning = false;
						continueDialog.dismiss();
						player.playUrl(mediaCode);
					}
					break;
				case MSG_HIDE_CONTROLS_SHORT:
					// Hide control bar
					hideControls();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Looks up the views, creates the player and starts the once-a-second clock. It must run after
	 * initFields, because applyAspectRatio reads preferences through the context field that
	 * initFields sets.
	 */
	private void initViews() {
		progressBar = this.findViewById(R.id.sb_progress);
		// Init the Player
		videoView = this.findViewById(R.id.VideoView);
		// Video name, ep name
		videoNameText = this.findViewById(R.id.tv_videoName);
		videoNameText.setSelected(true); // For Marquee Display
		videoNumText = this.findViewById(R.id.tv_videoNum);
		videoNumText.setSelected(true); // For Marquee Display
		// progress info text
		networkSpeedText = this.findViewById(R.id.tv_networkSpeed);
		// The player reports its events to playerHandler; it also receives the progress bar and
		// emptyHandler, whose handleMessage does nothing.
		player = new VideoPlayer(this,
				videoView, playerHandler, progressBar, emptyHandler,
				false);
		// Bottom Relative layout , Play icon, Play prompt layout
		progressLayout = findViewById(R.id.rl_progress);
		centerIcon = findViewById(R.id.iv_progress_state);
		timeLongText = findViewById(R.id.tv_progress_timelong);
		timeLongText.setText(formatTime(durationMs / 1000));
		timePassText = findViewById(R.id.tv_progress_timepass);
		statusInfoText = this.findViewById(R.id.status_info);
		titleLayout = findViewById(R.id.ll_play_title);
		currentTimeText = findViewById(R.id.tv_currentTime);
		// hint image shown while the player is buffering
		playerHoldImage = this.findViewById(R.id.img_playerhold);
		playerHoldImage.setImageResource(R.drawable.play_buffer_anime);
		// buffer animation when loading file
		bufferAnimation = (AnimationDrawable) playerHoldImage
				.getDrawable();
		bufferAnimation.start();
		loadingSpeedText = this
				.findViewById(R.id.LoadingSpeed);
		// Loading view layout
		loadingLayout = this
				.findViewById(R.id.LoadingLayout1);
		// Show next video promp
		nextPromptLayout = findViewById(R.id.next_play_promptlayout);
		nextPromptText = findViewById(R.id.next_play_prompt);
		// Play State View
		controlLayout = findViewById(R.id.ll_play_control);
		controlIcon = findViewById(R.id.iv_play_control);
		muteIcon = findViewById(R.id.iv_mute_voice);
		// HUD view for debug
		hudView = findViewById(R.id.hud_view);
		// The stats table stays hidden until the 123123 key sequence in onKeyDown shows it.
		hudView.setVisibility(View.GONE);
		// Player apply HUD view
		player.initStats(hudView);
		// Apply Play ratio setttings
		applyAspectRatio();
		initProgressBar();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Shows the mute icon at start when the music stream volume is already zero.
		if (getVolume() <= 0) {
			muteIcon.setVisibility(View.VISIBLE);
		}

		/**
		 * Process the progress bar events
		 */
		progressBar.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//Anti-bounce 100ms 消抖
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Drops ACTION_DOWN events within 100 ms of the last accepted one; returning
					// true consumes them, so the bar doesn't step either.
					if (lastKeyTimeDown == 0
							|| event.getEventTime() - lastKeyTimeDown >= 100) {
						lastKeyTimeDown = event.getEventTime();
					} else {
						return true;
					}
				}
				// Ignore event if video is not loaded
				if(durationMs <= 0) return  false;
				// Key action dispatcher
				if(isLoading()) {
					// isLoading reads the center icon, which setPlayIconState also shows while
					// paused. In that state, and when durationMs is 0 or below, the listener
					// returns false before posting any seek, which leaves the key to the bar's
					// default handling.
					return false;
				}
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						showControls();
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (player.getMediaPlayer() != null) {
								mainHandler.removeMessages(MSG_SEEK);
								showSeekSpeed(false);
								progressBar.setTextVisiable(true);
								// State 1 keeps UPDATE_DURATION off the bar while the user steps
								// it; the seek itself is sent on key up.
								seekState = 1;
							}
						} else if (event.getAction() == KeyEvent.ACTION_UP) {
							if (player.getMediaPlayer() != null) {
								// On release, the bar value (0 to 10000) is sent as MSG_SEEK and
								// replaces any pending one; mainHandler converts it to
								// milliseconds.
								int seekTo = progressBar.getProgress();
								mainHandler.removeMessages(MSG_SEEK);
								Message msgSeek = mainHandler.obtainMessage(MSG_SEEK);
								msgSeek.obj = seekTo;
								mainHandler.sendMessageDelayed(msgSeek, 0);
							}
							progressBar.setTextVisiable(false);
							// Hide controller
							mainHandler.removeMessages(MSG_HIDE_CONTROLS_SHORT);
							// Controls hide 3 seconds after the last left-key release.
							mainHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS_SHORT, 3000);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						showControls();
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (player.getMediaPlayer() != null) {
								mainHandler.removeMessages(MSG_SEEK);
								showSeekSpeed(true);
								progressBar.setTextVisiable(true);
								seekState = 2;
							}
						} else if (event.getAction() == KeyEvent.ACTION_UP) {
							if (player.getMediaPlayer() != null) {
								int seekTo = progressBar.getProgress();
								mainHandler.removeMessages(MSG_SEEK);
								Message msgSeek = mainHandler.obtainMessage(MSG_SEEK);
								msgSeek.obj = seekTo;
								mainHandler.sendMessageDelayed(msgSeek, 0);
							}
							progressBar.setTextVisiable(false);
							// A right-key release only cancels the pending hide; PLAYER_SEEK_END
							// schedules a hide again when it arrives.
							mainHandler.removeMessages(MSG_HIDE_CONTROLS_SHORT);
						}
						break;
				}
				return false;
			}
		});

		// Bound to the network-speed and loading-speed texts; onResume registers it and onPause
		// unregisters it.
		networkMonitor = new MessageTextBinder(
				this.getApplicationContext(),
				networkSpeedText, loadingSpeedText);
		// Start clock handler
		clockHandler.sendEmptyMessageDelayed(256, 1000);
	} // End of initViews

	/**
	 * Creates the first timeout timer and task and reads the timeout text; onCreate calls this
	 * before initViews, which needs context.
	 */
	public void initFields() {
		playerSettings = new ReservedHolder();
		context = this;
		timer = new Timer();
		timerTask = new TimeoutTask();
		timeoutTip = getString(R.string.load_timeout_tip);
	}

	private void initUdpPush() {
		udpPushManager = new UdpPushManager(this);
		udpPushManager
				.setListener(new UdpPushManager.UdpPushListener() {
					@Override
					public void onExitRequested() {
						// A remote exit request stores the current position before closing the
						// player and finishing.
						saveRecord(currentEpg);
						player.close();
						finish();
					}

					@Override
					public void onOtherEvent() {

					}
				});
		udpPushManager.start();
	}

	/**
	 * TimeOut Timer class
	 */
	class TimeoutTask extends TimerTask {
		/**
		 * Runs on the Timer's own thread, so the UI check is posted to the main looper. The dialog
		 * appears only while the activity isn't finishing, the media player exists and isn't
		 * playing, and the center icon is hidden.
		 */
		@Override
		public void run() {
			LogUtil.d(TAG, "*********** timer end ***********");
			// Releases this Timer and task; the next scheduleTimeout creates new ones.
			cancelTimer();
			if (timeoutTip != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						if ((player != null && player.getMediaPlayer() != null)
								&& !player.getMediaPlayer().isPlaying()
								&& !isLoading()) {
							// Show timeout tip dialog
							PopupUtil.showDialog(MoviePlayActivity.this,
									timeoutTip);
						}
					}
				});
			}
		}
	}

	/**
	 * True when the center state icon is visible; setPlayIconState shows it with the pause image,
	 * so this is also true while paused.
	 */
	public boolean isLoading() {
		return centerIcon.getVisibility() == View.VISIBLE;
	}

	// Get the saved play record of an EPG item
	public Links queryLinks(LiveEpg vod) {
		// Looks up the saved record by the item's epg id; returns null when none exists.
		Links info = vodDao.queryLinkById(vod.getEpg_id());
		LogUtil.e(TAG, "getVideoOperation links = " + info);
		if (info != null) {
			return info;
		}
		return null;
	}

	// Hide the seek speed control layout
	public void hideControlBar() {
		controlLayout.setVisibility(View.GONE);
	}


	// Get Next Play action , "+" for next , "-" for previous
	private String getNextAction(int index) {
		// Returns "+" for every index, so the prompt in UPDATE_DURATION names the following item.
		return "+";
	}

	// Channel title and EPG title of an item, empty if out of range
	private String getEpgTitle(int index) {
		// Joins channel title and EPG title, dropping a null channel title. Example: index 3 in a
		// 3-item list is out of range and gives "", so the prompt shows only its prefix.
		List<LiveEpg> list = this.epgList;
		String channelTitle = "";
		String epgTitle;
		if (list != null && index < list.size() && index >= 0) {
			if (this.epgList.get(index).getChannel_title() != null) {
				channelTitle = this.epgList.get(index).getChannel_title();
			}
			epgTitle = this.epgList.get(index).getEpg_title();
		} else {
			epgTitle = "";
		}
		return channelTitle + epgTitle;
	}

	// Is Controls Visible ?
	private boolean isControlsVisible() {
		return progressLayout.getVisibility() == View.VISIBLE;

	}

	// Sequence Play
	private boolean isNextPromptShowing() {
		// hideNextPrompt uses INVISIBLE, so this returns false after a hide.
		return nextPromptLayout.getVisibility() == View.VISIBLE;
	}
	// Get Player Ration setting
	private VideoPlayer.AspectRatio getAspectRatio() {
		// Maps the stored play_ratio to a player ratio: 0 is 4:3, 1 is 16:9, 2 is original, and 3,
		// the default when unset, is the player default. Any other stored value returns null.
		int play_ratio;
		SharedPreferences sharedPreferences =
				context.getSharedPreferences("yuevideo", Context.MODE_PRIVATE);
		play_ratio = sharedPreferences.getInt("play_ratio", 3);
		VideoPlayer.AspectRatio mapScale = null;
		if( play_ratio == 2) {
			mapScale =  VideoPlayer.AspectRatio.VKPlayer_ORIGINAL;
		} else if( play_ratio == 3) {
			mapScale =  VideoPlayer.AspectRatio.VKPlayer_DEFAULT;
		} else if( play_ratio == 0) {
			mapScale = VideoPlayer.AspectRatio.VKPlayer_4_3;
		} else if( play_ratio == 1) {
			mapScale = VideoPlayer.AspectRatio.VKPlayer_16_9;
		}
		return mapScale;
	}

	/**
	 * Takes the item list from the "videoinfo" serializable extra and the start index from "sets",
	 * 0 if absent; the intent must carry extras.
	 */
	private void readIntent() {
		// intent
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		epgList = (List<LiveEpg>) bundle.getSerializable("videoinfo");
		playIndex = intent.getIntExtra("sets", 0);
		LogUtil.i(TAG, "playIndex =" + playIndex);

	}

	/**
	 * A max of 10000 matches bar_max, so progress is in hundredths of a percent. Each key step of
	 * 50 is 0.5% of the media: for a one-hour item, 3600000 / 10000 * 50 = 18000 ms, so 18 s.
	 */
	private void initProgressBar()
	{
		RelativeLayout.LayoutParams
				lp = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		lp.width = (int) ScreenUtil.scaleHeight(1720);
		progressBar.setLayoutParams(lp);
		progressBar.setTextSize(20);
		progressBar.setTextColor(Color.WHITE);
		progressBar.setMax(10000);
		progressBar.setKeyProgressIncrement(50);
		progressBar.setTextVisiable(false);
	}

	// Apply the saved aspect ratio to the player
	private void applyAspectRatio() {
		player.setAspectRatio(getAspectRatio());
	}
	// Pop up media condtroller
	private void showControls() {
		// Only GONE layouts are made visible; INVISIBLE ones are left as they are.
		if (progressLayout.getVisibility() == View.GONE) {
			progressLayout.setVisibility(View.VISIBLE);
		}
		if (titleLayout.getVisibility() == View.GONE) {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 *
	 * @param title
	 * 		 title of prompt.
	 */
	private void showNextPrompt(String title) {
		// The text is set only when the prompt becomes visible, so the repeated UPDATE_DURATION
		// calls don't rewrite it.
		if (nextPromptLayout.getVisibility() != View.VISIBLE) {
			nextPromptLayout.setVisibility(View.VISIBLE);
			nextPromptText.setText(getString(R.string.play_prompt_str) + "  "+ title);
		}
	}

	private void showStatusInfo(int resid) {
		statusInfoText.setText(resid);
		statusInfoText.setVisibility(View.VISIBLE);
	}

	// Hide Next Prompt layout
	private void hideNextPrompt() {
		if (nextPromptLayout.getVisibility() != View.INVISIBLE) {
			nextPromptLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Change Seconds to time String
	 * @param ts seconds
	 * @return time as hh:mm:ss
	 */
	public static String formatTime(long ts) {
		// Splits seconds into hours, minutes and seconds. Example: 3725 gives h = 1, m = 2, s = 5,
		// so "01:02:05"; hours are not capped at 24.
		int duration = (int) ts;
		int h = (duration / 60) / 60;
		int s = duration % 60;
		int m = (duration / 60) % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
	}

	private int getCurrentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	private int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Builds the toast view once and reuses it afterwards. Each call refreshes the ring against
	 * the stream maximum and sets both the toast icon and the on-screen mute icon by whether the
	 * volume is zero.
	 */
	private void showVolumeToast() {
		if (volumeToast == null) {
			volumeToast = new Toast(this);
			View vi = LayoutInflater.from(this).inflate(R.layout.voice, null);
			voiceIcon = vi.findViewById(R.id.iv_voice);
			voiceProgress = vi.findViewById(R.id.pb_voice);
			mCurrentVolume = getCurrentVolume();
			// Both fields read the current stream volume. The ring is drawn against the
			// stream's maximum.
			mShownVolume = getVolume();
			voiceProgress.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			voiceProgress.setProgress(mShownVolume);
			if (mShownVolume <= 0) {
				voiceIcon.setImageResource(R.mipmap.mute_iocn);
				muteIcon.setVisibility(View.VISIBLE);
			} else {
				muteIcon.setVisibility(View.GONE);
				voiceIcon.setImageResource(R.mipmap.voice_icon);
			}

			volumeToast.setView(vi);
		} else {
			View vi = volumeToast.getView();
			voiceIcon = vi.findViewById(R.id.iv_voice);
			voiceProgress = vi.findViewById(R.id.pb_voice);
			mCurrentVolume = getCurrentVolume();
			mShownVolume = getVolume();
			voiceProgress.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			voiceProgress.setProgress(mShownVolume);
			if (mShownVolume <= 0) {
				muteIcon.setVisibility(View.VISIBLE);
				voiceIcon.setImageResource(R.mipmap.mute_iocn);
			} else {
				muteIcon.setVisibility(View.GONE);
				voiceIcon.setImageResource(R.mipmap.voice_icon);
			}
		}
		volumeToast.setGravity(Gravity.TOP, 0, 0);
		volumeToast.setDuration(Toast.LENGTH_SHORT);
		if (mShownVolume >= 0) {
			volumeToast.show();
		}
	}

	private void bindUdpService() {
		Intent intent = new Intent(MoviePlayActivity.this,
				BraneNorPlayerMessageService.class);
		bindService(intent, udpServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindUdpService() {
		unbindService(udpServiceConnection);
	}

	/**
	 * Hide loading hints once the player is playing
	 */
	private void hideLoadingIfPlaying(long time) {
		// Clears the status text and hides the loading layout only when the media player reports
		// playing; UPDATE_DURATION calls this on every tick.
		if (player.getMediaPlayer().isPlaying()) {
			showStatusInfo(R.string.blank);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Start playing, asking first whether to continue from the saved record
	 * @param index
	 * 		index of current play item
	 */
	public void startCountDown(final int index) {
		// When a saved record with a positive time exists, this shows the continue dialog, starts
		// a countdown thread and returns without playing; playback then starts from a dialog
		// button or when the countdown runs out. Otherwise mediaCode plays at once. index is only
		// logged.
		String playUrl = null;
		String str = null;
		LogUtil.e(TAG, "countDown index  = " + " " + index);
		Links recordInfo = queryLinks(currentEpg);
		// Find current index information
		if (recordInfo != null) {
			LogUtil.d(TAG, "countDown recordInfo.getRecordTime()="	+ recordInfo.getRecordTime());
			if (recordInfo.getRecordTime() > 0) {
				// Video on record
				showContinueDialog(recordInfo.getRecordTime());
				// Posts one MSG_COUNTDOWN a second with arg1 set to countdownSeconds, e.g. 5, 4,
				// 3, 2, 1, 0, and stops when the field goes below zero or countdownRunning is
				// cleared.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (countdownSeconds >= 0 && countdownRunning) {
							Message message = mainHandler.obtainMessage();
							message.arg1 = countdownSeconds;
							message.what = MSG_COUNTDOWN;
							mainHandler.sendMessage(message);
							countdownSeconds--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				return;
			} else {
				playUrl = mediaCode;
				str = " Program_code  = " + " .... ";
			}
		} else {
			playUrl = mediaCode;
			str = " 正是,我想要播放的URL是  " + " Program_code  = " + " .... ";
		}
		LogUtil.d(TAG, str + playUrl);
		player.playUrl(playUrl);
	}
	/**
	 * Player event handler
	 */
	private Handler playerHandler = new Handler(new Handler.Callback() {

		// Returning false means the callback doesn't claim the message, so Handler's own
		// handleMessage also runs; it isn't overridden here and does nothing.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case PLAYER_LOADING_START:
					// Player loading start
					showStatusInfo(R.string.film_loading);
					break;
				case PLAYER_LOADING_END:
					// Player loading end
					cancelTimer();
					hideLoadingTip();
					setSeekEnabled(true);
					showStatusInfo(R.string.film_load_ok);
					if (player != null
							&& player.getMediaPlayer() != null) {
						// Start point: the resume point left by a reload after PLAYER_ERROR wins,
						// then the saved record time, then 0.
						if (hasResumePoint()) {
							// Has resume point,set time as last ms
							elapsedMs = getResumePosition();
						} else {
							// Get record time
							Links links = queryLinks(currentEpg);
							if (links != null
									&& !links.equals("")) {
								elapsedMs = links.getRecordTime();
							} else {
								elapsedMs = 0;
							}
						}
						LogUtil.i(TAG, "playIndex == " + playIndex + "mElapseMsec = " + elapsedMs);
						// Init play Pos
						durationMs = player.getMediaPlayer()
								.getDuration();
						// Movie time
						if (durationMs > 0) {
							setDuration(durationMs);
							timeLongText.setText(formatTime(durationMs / 1000));
							// Example: elapsedMs 900000 on a 3600000 duration gives 900000 *
							// (10000 / 3600000.0) = 2500.
							progressBar.setProgress((int) (elapsedMs
									* (bar_max / durationMs)));
							// Set paly pos
							if (elapsedMs > 0) {
								// State 2 keeps UPDATE_DURATION off the bar until PLAYER_SEEK_END
								// resets it to 3.
								player.seekTo(elapsedMs);
								seekState = 2;
							} else {
								// Hide controls
								mainHandler.removeMessages(MSG_HIDE_CONTROLS_SHORT);
								mainHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS_SHORT, 3000);
								seekState = 3;
							}

						} else {
							// No duration, reload
							Toast.makeText(MoviePlayActivity.this,
									"The total playing time is 0！", Toast.LENGTH_SHORT)
									.show();
							// A non-positive duration reloads the same index.
							reloadPlay(playIndex);
						}
					}
					// The resume point has been used or was absent; clearing it lets the next
					// plain load use the saved record.
					setPlayStatus(false, 0);
					break;
				case PLAYER_LOADING:
					// Player is loading ...
					scheduleTimeout(60000);
					load_timeout = true;
					showStatusInfo(R.string.film_loading);
					toggleLoading();
					break;
				case PLAYER_BUFFER_END:
					cancelTimer();
					showStatusInfo(R.string.blank);
					loadingLayout.setVisibility(View.GONE);
					mainHandler.removeMessages(MSG_HIDE_LOADING);
					mainHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 3000);
					break;
				// Errors whose arg1 is -38 are ignored. Other errors store the current position as
				// the resume point before reloading, so PLAYER_LOADING_END seeks back to it.
				case PLAYER_ERROR:
					// Player play error
					if(msg.arg1 != -38)
					{
						showStatusInfo(R.string.film_load_error);
						LogUtil.e(TAG, "----------play_error --------");
						cancelTimer();
						hideLoadingTip();
						setPlayStatus(true, playPositionMs);
						reloadPlay(playIndex);
					}
					break;
				case PLAYER_SEEK_END:
					hideControlBar();
					// Restart hide controller timer
					mainHandler.removeMessages(MSG_HIDE_CONTROLS_SHORT);
					mainHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS_SHORT, 3000);
					LogUtil.d(TAG, "seek 结束");
					seekState = 3;
					break;
				case UPDATE_DURATION: //更新播放时间
					if (player != null) {
						// Updates only in state 3 and while playing, so a pending seek or a pause
						// leaves the bar and elapsed time alone.
						if (seekState == 3 && player.getMediaPlayer() != null) {
							if (player.getMediaPlayer().isPlaying()) {
								playPositionMs = player.getMediaPlayer().getCurrentPosition();
								if(playPositionMs > 0) {
									timePassText.setText(formatTime(playPositionMs / 1000));
								}
								hideLoadingIfPlaying(playPositionMs);
								if (durationMs == 0) {
									progressBar.setProgress(0);
								} else {
									// Example: position 1800000 of a 3600000 duration gives bar
									// 5000.
									progressBar.setProgress((int) (playPositionMs * (bar_max / durationMs)));
								}

								if (player.getMediaPlayer().isPlaying()) {
									cancelTimer();
									hideLoadingTip();
								}
								// Within the last 20 s the next-item prompt appears. Example:
								// duration 600000 and position 585000 give 585000 >= 580000.
								// Earlier positions hide it again, and a duration of 1 does
								// neither.
								if (durationMs > 1 && playPositionMs >= durationMs - 20 * 1000) {
									// Less than 20s to the end
									if (!isNextPromptShowing()) {
										String offSetDown = getNextAction(playIndex);
										if (offSetDown.equals("+")) {
											showNextPrompt(getEpgTitle(playIndex + 1));
										} else if (offSetDown.equals("-")) {
											showNextPrompt(getEpgTitle(playIndex - 1));
										} else {
											hideNextPrompt();
										}
									}
								} else if (durationMs > 1 && playPositionMs < durationMs - 20 * 1000) {
									// hide prompt if not near the end
									hideNextPrompt();
								}
							}
						}
					}
					break;
				case PLAYER_END_REACHED:
					// End of media
					cancelTimer();
					hideLoadingTip();
					// Advances while a next item exists. Otherwise the position is saved and the
					// activity closes without animation.
					if (null != epgList
							&& epgList.size() > 1
							&& playIndex < epgList.size() - 1
							&& playIndex >= 0) {
						// Example: with 3 items, index 1 moves to 2, while index 2 takes the else
						// branch and ends the activity.
						int next = playIndex + 1;
						switchToIndex(next);
					} else {
						saveRecord(currentEpg);
						finish();
						overridePendingTransition(0, 0);
					}
					break;
				case PLAYER_SEEK_UNSUPPORTED: //文件不能seek
					LogUtil.d(TAG, "不能seek");
					break;
				default:
					break;
			}
			return false;
		}
	});
	// Empty Message handler passed to the player
	Handler	emptyHandler	= new Handler() {
		public void handleMessage(Message msg) {

		};
	};
	/**
	 * Reset Play state
	 */
	private void resetPlayState() {
		// Clears per-item flags and disables the bar until PLAYER_LOADING_END enables it.
		// durationMs 1 is the unknown placeholder that the duration > 1 checks skip. The resume
		// point is left as it is, which restartPlay relies on.
		countdownRunning = true;
		durationMs     = 1;
		isPlaying      = false;
		load_timeout   = false;
		lastVolumeIndex = -1;
		firstPlay = true;
		retryCount = 0;
		setSeekEnabled(false);
	}
	/**
	 * Reset progress bar and play position
	 */
	private void resetProgress() {
		// Zeroes the bar and positions; playEpg calls this after switchToIndex has already saved
		// playPositionMs.
		if (null != progressBar)
		{
			progressBar.setProgress(0);
		}
		timePassText.setText(formatTime(0));
		playPositionMs = 0;
		lastPositionMs = 0;
	}
	/**
	 * Play a video after resetting related stuff
	 */
	private void restartPlay(int pos) {
		// Reloads the current item with the same media code. Unlike playEpg, it keeps the resume
		// point and skips the continue dialog, so PLAYER_LOADING_END can seek back to the position
		// at the error.
		resetPlayState();
		scheduleTimeout(30000);
		//如果已经加载过视频资源,首先停止播放，然后重新加载
		if (player.getMediaPlayer() != null) {
			// The previous stream is stopped and the media player reset before a new URL is
			// requested.
			player.stop(currentEpg.getMedia_code(), true);
			player.getMediaPlayer().reset();
		}
		if (currentEpg != null) {
			mediaCode = currentEpg.getMedia_code();
			LogUtil.d(TAG, "restartplay index=" + pos + " mMovieItem.getMedia_code() = " + " .... " + mediaCode);
			player.playUrl(mediaCode);
		} else {
			LogUtil.d(TAG, "restartplay faied");
		}
	}

	/**
	 * Set the duration shown by the progress bar
	 */
	public void setDuration(long duration){
		progressBar.setDuration((int)duration);
	}


	/**
	 * Pairs with onStop, which stops the current item; replay restarts it when the activity comes
	 * back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		networkMonitor.register();
		if (player != null) {
			player.replay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		networkMonitor.unregister();
	}

	/**
	 * True only when a resume was requested and its position is positive.
	 */
	private boolean hasResumePoint() {
		return resumePending && resumePositionMs > 0;
	}

	private long getResumePosition() {
		return resumePositionMs;
	}

	/**
	 * Save video play time and EPG information to DB.
	 */
	private void saveRecord(LiveEpg le) {
		// Stores playPositionMs for le only once it reaches 1000 ms. With no record, a new Links
		// row is filled from the item; an existing row is updated through saveProgress.
		if (player != null) {
			if(player.getMediaPlayer() != null)
			{
				long position = playPositionMs;
				if (position >= 1000) {
					// Current play progress
					Links links = vodDao.queryLinkById(le.getEpg_id());
					if (links == null) {
						links = new Links();
						links.setAlbumId(le.getChannel_id());
						links.setContentId(le.getEpg_id());
						links.setMeidiaName(le.getEpg_title());
						links.setShort_title(le.getEpg_title());
						setPlayFinished(links, durationMs, position);
						links.setRecordTime((int) adjustRecordTime	(durationMs, position));
						vodDao.addLinks(links);
					} else {
						saveProgress(le, position);
						LogUtil.e(TAG, "setVideoOperation....... mplayerCurPostin="+ playPositionMs);
					}
				}else{
					LogUtil.i(TAG, "save Current mPlayer Postion less than 1 s !");
				}
			}
		} else {
			LogUtil.d(TAG, "mPlayer == null");
		}
	}

	// Save progress of Progams
	public void saveProgress(LiveEpg le, long progress) {
		// Inserts or updates the record for le: a found row gets the finished flag and adjusted
		// time, otherwise a new row is filled from the item. Progress 0, as the from-start button
		// sends, stores time 0, so PLAYER_LOADING_END won't seek and the next start skips the
		// dialog.
		Links links = vodDao.queryLinkById(le.getEpg_id());
		if (links != null) {
			setPlayFinished(links, durationMs, progress);
			links.setRecordTime((int)adjustRecordTime(durationMs,progress));
			links.setContentId(le.getEpg_id());
			vodDao.addLinks(links);

		} else {
			links = new Links();
			links.setAlbumId(le.getChannel_id());
			links.setContentId(le.getEpg_id());
			links.setMeidiaName(le.getEpg_title());
			links.setShort_title(le.getEpg_title());
			setPlayFinished(links, durationMs, progress);
			links.setRecordTime((int)adjustRecordTime(durationMs, progress));
			vodDao.addLinks(links);
		}
	}

	private void setPlayStatus(boolean hasResumePoint, long resumePostion) {
		this.resumePending = hasResumePoint;
		this.resumePositionMs = resumePostion;
	}
	/**
	 * Mark the record as finished when played near the end
	 */
	private void setPlayFinished(Links links, long duration,long position)
	{
		// Uses the same 10 s end window as adjustRecordTime, so for a known duration the flag is 1
		// exactly when the stored time is reset to 0. Example: duration 600000 and position 592000
		// give 1.
		long threshold = 20000;
		if ((duration > 1) && (position >= (duration - (threshold / 2)))) {
			links.setIsPalyfinsh(1);
		} else {
			links.setIsPalyfinsh(0);
		}
	}

	private void setSeekEnabled(boolean b)
	{
		progressBar.setEnabled(b);
	}

	/**
	 * Refresh clock text every second
	 */
	private Handler clockHandler = new Handler() {
		// Message 256 refreshes the clock text and reposts itself a second later; every 60th tick
		// requests a garbage collection.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 256) {
				currentTimeText.setText(PopupUtil.buildTimeTag(":"));
				clockHandler.sendEmptyMessageDelayed(256, 1000);
				if (++clockTicks >= 60) {
					// gc every 1min
					clockTicks = 0;
					System.gc();
				}
			}
		}
	};

	private void hideLoadingTip()
	{
		PopupUtil.dismissDialog();
	}

	/**
	 * Show continue dialog
	 * @param position
	 * 		  position to play again,except click to from beginning.
	 */
	public void showContinueDialog(long position){
		// Shows the saved time with two buttons. btn_toPlay saves 0 first when the media player
		// exists, so playback starts from the beginning; the continue button plays as is, and
		// PLAYER_LOADING_END then seeks to the saved time. Both buttons stop the countdown.
		continueDialog = new Dialog(this, R.style.continue_play_dialog);
		continueDialog.setContentView(R.layout.continue_dialog);
		TextView playDate = continueDialog.findViewById(R.id.tv_play_date);
		playDate.setText(getResources().getString(R.string.playDate) + formatTime(position / 1000));
		View play = continueDialog.findViewById(R.id.btn_toPlay);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null && player.getMediaPlayer() != null) {
					saveProgress(currentEpg,0);
				}
				countdownRunning = false;
				continueDialog.dismiss();
				player.playUrl(mediaCode);
			}
		});
		playContinueButton = continueDialog.findViewById(R.id.btn_play_continue);
		// Focus starts on the continue button, so the center key picks continuing.
		playContinueButton.requestFocus();
		playContinueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countdownRunning = false;
				continueDialog.dismiss();
				player.playUrl(mediaCode);
			}
		});
		continueDialog.show();
	}

	/**
	 * Reload media
	 * @param position index of the item to reload
	 */
	public void reloadPlay(int position) {
		// Does nothing while the media player isn't created.
		hideNextPrompt();
		showControls();
		if (player != null
				&& player.getMediaPlayer() != null) {
			restartPlay(position);
			showStatusInfo(R.string.film_reloading);
		}
	}
	// Schedule a timeout task to end timer
	private void scheduleTimeout(int period) {
		// Any running timeout is cancelled first, and cancelTimer nulls both fields, so a fresh
		// Timer and task are built here. Example: PLAYER_LOADING replaces the 30 s timeout from
		// playEpg with a 60 s one.
		cancelTimer();
		if (timer == null || timerTask == null) {
			timer = new Timer();
			timerTask = new TimeoutTask();
		}
		timer.schedule(timerTask, period);
	}

	// Cancel a timer
	private void cancelTimer() {
		// A cancelled java.util.Timer can't schedule again, so both references are dropped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	// Media Play icon ,such as pause or resume
	public void setPlayIconState(int icon, boolean isVisiable) {
		centerIcon.setBackgroundResource(icon);
		centerIcon.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
	}

	// Loading layout visible
	public boolean isLoadingVisible() {
		return loadingLayout.getVisibility() == View.VISIBLE;
	}
	// Control bar visible
	public boolean isControlBarVisible() {
		return controlLayout.getVisibility() == View.VISIBLE;
	}

	// Switch to next sequence Videos
	public void switchToIndex(int index) {
		// Returns early while the media player isn't created. The old item's position is saved
		// before playEpg replaces currentEpg and zeroes playPositionMs; done the other way round,
		// the old item would get no record. countdownSeconds is refilled so the next dialog counts
		// from 5 again.
		hideNextPrompt();
		showControls();
		// If MediaPlayer doesnt Initialized
		if (null == player || player.getMediaPlayer() == null) {
			return;
		}
		countdownSeconds = CONTINUE_COUNTDOWN_NUMBER;
		// Save the old play position
		saveRecord(currentEpg);
		playIndex = index;
		playEpg(index);

	}

	// Show fast or slow seek icon
	public void showSeekSpeed(boolean isFastOrSlow) {
		// true shows the fast icon and false the slow one; the loading layout is hidden so the two
		// layouts don't overlap.
		if (isFastOrSlow) {
			controlIcon.setImageResource(R.mipmap.play_fast);
		} else {
			controlIcon.setImageResource(R.mipmap.play_slow);
		}
		// Hide Loading layout
		if (isLoadingVisible()) {
			loadingLayout.setVisibility(View.GONE);
		}
		controlLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Play the EPG item at the given index
	 */
	private void playEpg(int index) {
		// Order matters: the old item is stopped with its own media code before currentEpg is
		// replaced. Then the resume point, flags and progress are cleared, a 30 s load timeout is
		// armed, titles are set in Chinese or English by language_mode, and startCountDown chooses
		// between the dialog and playing at once.
		LogUtil.e(TAG,"==========================>现在开始要播放啦,准备好!!!");
		// Close channel first
		if (player.getMediaPlayer() != null) {

			player.stop(currentEpg.getMedia_code(), true);
			player.getMediaPlayer().reset();
		}
		setPlayStatus(false, 0);
		resetPlayState();
		resetProgress();
		scheduleTimeout(30000);
		currentEpg = epgList.get(index);
		LogUtil.e(TAG,"==========================>mCurrentEpg=" + currentEpg + ",index=" + index);
		if (currentEpg != null) {
			if (language_mode){
				videoNameText.setText(currentEpg.getChannel_title());
				videoNumText.setText(currentEpg.getEpg_title());
			} else {
				videoNameText.setText(currentEpg.getChannel_en_title());
				videoNumText.setText(currentEpg.getEpg_en_title());
			}
			mediaCode = currentEpg.getMedia_code();
			startCountDown(index);
		} else {
			PopupUtil.showToast(MoviePlayActivity.this, this.getResources()
					.getString(R.string.flow_hint), R.mipmap.toast_err);
		}
	}

	/**
	 * Lock of the HUD key sequence
	 */
	private boolean is_lock = false;

	/**
	 * Brings playIndex into range, writing it only when out of range. Example: -2 gives 0; 5 with
	 * 3 items gives 2.
	 */
	private void clampIndex(int index) {
		if (index < 0) {
			playIndex = 0;
		}
		if (null != epgList && index >= epgList.size()) {
			playIndex = epgList.size() - 1;
		}
	}

	// Call when activity created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initFields sets context before initViews, the player exists before
		// readIntent and playEpg, and playIndex is clamped before playEpg reads the list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_player);
		// 获取当前语言
		Locale lang = getResources().getConfiguration().locale;
		// Chinese titles are used for zh-CN, zh-HK and zh-TW; any other language-country pair uses
		// the English ones.
		String newLang = lang.getLanguage() + '-' + lang.getCountry();
		LogUtil.i(TAG, "onCreate lang=" + newLang);
		// 判断当前语言是否为中文
		language_mode = newLang.equals("zh-CN") || newLang.equals("zh-HK") || newLang.equals("zh-TW");

		initFields();
		initUdpPush();
		initViews();
		showControls();
		progressBar.requestFocus();
		readIntent();

		// Init float service if not start
		if (!ServiceUtils.isServiceRunning(this, FloatService.class.getName())) {
			Intent bintent = new Intent(this, FloatService.class);
			startService(bintent);
		}
		// Bind UDP service
		bindUdpService();
		// Clamp input pos
		clampIndex(playIndex);
		playEpg(playIndex);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * auth error msg noti
	 */
	public void onUnauthorized() {
		// Runs on MSG_UNAUTHORIZED and stops the current item.
		LogUtil.i(TAG, "file is unauth");
		player.stop(currentEpg.getMedia_code(), true);
	}

	/**
	 * Key events handler
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key downs within 200 ms of the last accepted one are consumed and ignored, for every key
		// including volume.
		if ((event.getEventTime() - last_key_time) < 200) {
			return true;
		} else {
			last_key_time = event.getEventTime();
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The first Back hides the controls. A Back with them hidden saves the position,
				// stops and closes the player, and finishes with playIndex as the result code.
				if (isControlsVisible()) {
					// Back key and exit stuff
					hideControls();
					return true;
				}
				saveRecord(currentEpg);
				cancelTimer();
				hideLoadingTip();
				setResult(playIndex);
				player.stop(currentEpg.getMedia_code(), true);
				player.close();
				finish();
				break;
			case KeyEvent.KEYCODE_TAB:
				showControls();
				// TAB shows the controls and queues a hide 5 s later.
				mainHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS_SHORT, 5000);
				break;
			case KeyEvent.KEYCODE_MENU:
				showControls();
				return true;
			case KeyEvent.KEYCODE_MUTE:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				// Mute toggles by the icon's current visibility, not by querying the stream.
				if (muteIcon.getVisibility() == View.GONE)
				{
					muteIcon.setVisibility(View.VISIBLE);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				}
				else
				{
					muteIcon.setVisibility(View.GONE);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				}
				return true;
			case KeyEvent.KEYCODE_1:
				// Builds the sequence 123123 from digits less than 1 s apart: a 1 starts or
				// extends it when the buffer is empty, after a gap of 1 s or more, or after a 3.
				// Accepted digits return false so default handling still runs, and a rejected
				// digit clears the buffer.
				if (is_lock == false) {
					String tmp = num_key_str.toString();
					if (tmp.length() <= 0
							|| event.getEventTime() - last_num_key_time >= 1000
							|| tmp.charAt(tmp.length() - 1) == '3') {
						num_key_str.append("1");
						last_num_key_time = event.getEventTime();
						return false;
					}
				}
				num_key_str = new StringBuilder();
				break;
			case KeyEvent.KEYCODE_2:
				// A 2 is accepted only within 1 s of the last digit and right after a 1.
				if (is_lock == false && event.getEventTime() - last_num_key_time < 1000) {
					String tmp = num_key_str.toString();
					if (tmp.length() > 0 && tmp.charAt(tmp.length() - 1) == '1') {
						num_key_str.append("2");
						last_num_key_time = event.getEventTime();
						return false;
					}
				}
				num_key_str = new StringBuilder();
				break;
			case KeyEvent.KEYCODE_3:
				if (is_lock == false && event.getEventTime() - last_num_key_time < 1000) {
					String tmp = num_key_str.toString();
					if (tmp.length() > 0 && tmp.charAt(tmp.length() - 1) == '2') {
						num_key_str.append("3");
						last_num_key_time = event.getEventTime();
						// Show the debug HUD after the key sequence 123123
						if (num_key_str.toString().equals("123123")) {
							hudView.setVisibility(View.VISIBLE);
							// Once locked, later presses of 1 only clear the buffer, so the
							// sequence can't run again.
							is_lock = true;
						}
						return false;
					}
				}
				num_key_str = new StringBuilder();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				showControls();
				// pause on center key down
				if (player != null && player.getMediaPlayer() != null
						&& seekState == 3 && durationMs > 0) {
					// Pauses when the player reports playing, otherwise resumes, and only in state
					// 3 with a known duration. The pause icon also makes isLoading true, which
					// blocks bar seeking until resume.
					if (player.getMediaPlayer() != null
							&& (player.getMediaPlayer().isPlaying() || (!isLoading()
							&& isPlaying))) {
						hideControlBar();
						setPlayIconState(R.mipmap.play_pause, true);
						isPaused = false;
						player.pause();
						progressBar.setPause(true);
					}
					else {
						player.resume();
						setPlayIconState(R.color.transparent, false);
						isPaused = true;
						progressBar.setPause(false);
					}
					mainHandler.removeMessages(MSG_HIDE_CONTROLS_SHORT);
					mainHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS_SHORT, 3000);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Adjusts only when PopupUtil.isStreamMuted returns false; the key is consumed
				// either way, so no default handling runs.
				if (!PopupUtil.isStreamMuted(audioManager)) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					showVolumeToast();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (!PopupUtil.isStreamMuted(audioManager)) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					showVolumeToast();
				}
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideControls()
	{
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
			progressLayout.requestFocus();
		}
		if (titleLayout.getVisibility() == View.VISIBLE) {
			titleLayout.setVisibility(View.GONE);
			titleLayout.requestFocus();
		}
	}

	/**
	 * The loading layout shows only while the seek icon layout is hidden, matching showSeekSpeed,
	 * which hides it.
	 */
	public void toggleLoading() {
		loadingLayout.setVisibility(isControlBarVisible() ? View.GONE
				: View.VISIBLE);
	}

}
