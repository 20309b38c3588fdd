/*
 * Wraps an IjkMediaPlayer that plays media served by a local stream service, which the class
 * starts and closes through a DownloadBridge on a live or an on-demand channel. playUrl asks the
 * bridge to start the stream, builds the local address and opens it. The player itself is only
 * created once the SurfaceView's surface exists, so surfaceCreated builds it and opens whatever
 * address is pending. Player callbacks and a one-second ticker report to the UI as numeric
 * messages on notifyHandler, while broadcasts and bridge callbacks from the stream service go to
 * messageHandler or trigger a reopen. close must be called to release the player, close the stream
 * content and unregister the broadcast receiver.
 */
package app.download.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.dorravik.newvideotwo.widget.StatsCollector;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.branenor.ukingmodule.ukingjnic;

import app.res.styles.DebugFlags;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于IjkPlayer的多媒体播放器
 *
 */
public class VideoPlayer implements SurfaceHolder.Callback {
    //播放器引擎
    private IjkMediaPlayer mediaPlayer;
    private Context context;
    //通知界面播放状态
    private Handler notifyHandler;
    //接收中间件消息的Handler
    private Handler messageHandler;
    private SeekBar seekBar;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    //播放器宽高
    private int videoWidth, videoHeight;

    //中间件下载控制
    private DownloadBridge downloadBridge;
    //记录最后一个的播放错误Flag
    private int lastErrorCode = 0;

    //下载返回的状态值，表示与中间件的链接状态
    private int downloadResult = 1;
    private String mediaCode = null;
    /**
     * Address handed to setDataSource; set by playUrl or replaced by the stream service's
     * callback, and openVideo does nothing while it is null.
     */
    private String playUrl = null;
    //上个播放码，停止流服务时使用
    private String lastPlayUrl = null;
    /**
     * Sum in milliseconds of the buffering-start to buffering-end intervals seen by infoListener;
     * reset only when playUrl switches to a different media ID.
     */
    private long bufferingDuration = 0; //记录缓冲的总时间
    private long pauseTime = 0;
    private int retryCount = 0;

    private boolean isLive = false;

    //播放统计
    private long openTime = 0;
    private long preparedTime = 0;
    private long seekStartTime = 0;
    private long seekEndTime = 0;
    private StatsCollector statsCollector;

    private int timeoutMillis = 4000;

    // 播放状态：1播放，2停止，3暂停
    private int playerStatus = -1;
    private boolean seekable = true;

    private boolean autoPlay = true;

    /**
     * Lets close unregister the receiver from the constructor only once; a second
     * unregisterReceiver for the same receiver would throw IllegalArgumentException.
     */
    boolean receiverUnregistered = false;
    /**
     * While null, adjustVideoSize does nothing and the SurfaceView keeps its layout size.
     */
    private AspectRatio aspectRatio;

    /**
     * Wires the surface callback, the bridge and the broadcast receiver at once, so the receiver
     * stays registered from here until close runs.
     */
    public VideoPlayer(Context context, SurfaceView surfaceView,
            Handler notifyHandler, SeekBar seekBar, Handler messageHandler,boolean isLive) {
        super();

        this.context = context;
        this.notifyHandler = notifyHandler;
        this.messageHandler = messageHandler;
        this.seekBar = seekBar;
        this.surfaceView = surfaceView;
        this.isLive = isLive;
        LogUtil.e("VKPlayer", "设置好了播放类型 ======================== mIsLive = "+this.isLive);

        this.surfaceHolder = this.surfaceView.getHolder();
        //注册SurfaceView回调接口
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Instance field initializers run before this body, so mStateListener and udpReceiver
        // already exist when they are handed over here.
        downloadBridge = new DownloadBridgeImpl(mStateListener);

        //注册中间件消息广播
        IntentFilter btFilter = new IntentFilter("com.branenor.ukingmodule.udpmessage");
        context.registerReceiver(udpReceiver, btFilter);

        // Channel 2 with port 9997 serves live streams and channel 1 with port 9998 serves
        // on-demand; the same pairs are used in startDownload, stop and releasePlayer, and playUrl
        // builds its address on the same ports.
        if(this.isLive){
            downloadBridge.registerStateListener(2,9997);
        }else{
            downloadBridge.registerStateListener(1,9998);
        }
    }

    private Runnable resumeRunnable = new Runnable() {
        public void run() {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            if (notifyHandler != null) {
                notifyHandler.sendEmptyMessage(61697);
            }
        }
    };



    // 点播buffer监听器
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            onBuffering();
        }
    };

    // 点播视频播放完成监听器
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            LogUtil.d("VKPlayer", "onCompletion()......");
            if (notifyHandler != null) {
                LogUtil.d("VKPlayer", "点播播放结束");
                // 判断是否点播播放结束
                if (lastErrorCode == -38 || lastErrorCode == 1) {
                    lastErrorCode = 0;
                    return;
                } else {
                    notifyHandler.sendEmptyMessage(61703);
                    LogUtil.e("VKPlayer", "Flag=" + lastErrorCode);
                }
            }
        }
    };

    /**
     * 媒体准备监听器
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer player) {
            // Restarts the progress ticker that playUrl stopped with stopNotify before opening the
            // new media.
            startNotify();
            LogUtil.d("VKPlayer", "onPrepared()......");
            // The player may have been released by close while preparation was in flight, in which
            // case nothing is started.
            if (VideoPlayer.this.mediaPlayer != null) {
                preparedTime = System.currentTimeMillis();
                if (statsCollector != null) {
                    // Prepare cost is measured from openTime, set just before prepareAsync; opened
                    // at 1000 ms and prepared at 1800 ms reports 800.
                    statsCollector.reportPrepareCost(preparedTime - openTime);
                }

                // 修改视频大小
                videoWidth = VideoPlayer.this.mediaPlayer.getVideoWidth();
                videoHeight = VideoPlayer.this.mediaPlayer.getVideoHeight();

                // Sizing is done here because the video dimensions are only known once prepared;
                // adjustVideoSize ignores live streams.
                adjustVideoSize(videoWidth, videoHeight, isLive);

                LogUtil.d("VKPlayer", "videoWidth=" + videoWidth);
                LogUtil.d("VKPlayer", "videoHeight=" + videoHeight);

                if (isLive) {
                    // 直播，通知界面，播放开始
                    if (notifyHandler != null) {
                        notifyHandler.sendEmptyMessage(61697);
                    }
                } else {
                    // 点播，通知界面，播放开始
                    if (notifyHandler != null) {
                        notifyHandler.sendEmptyMessage(61697);

                    }
                }
                // Playback has to be started explicitly because configurePlayer sets
                // start-on-prepared to 0.
                player.start();
            } else {
                LogUtil.d("VKPlayer", "mMediaPlayer = null");
            }
        }
    };

    int errorCount = 0;
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // errorCount is only zeroed by playUrl when it switches to a different media ID, so
            // errors across replays of the same media keep adding up.
            errorCount++;
            LogUtil.d("VKPlayer", "onError()......what= " + what + " extra="
                    + extra);
            // Errors reach the UI as message 61700 carrying what and extra only while the last
            // stream start result is positive; the what code is also kept for completionListener.
            if (notifyHandler != null && downloadResult > 0) {
                Message msg = notifyHandler.obtainMessage(61700, what, extra);
                lastErrorCode = what;
                notifyHandler.sendMessage(msg);
            }

            // 点播，错误次数过多时关闭播放器
            if (!isLive) {
                // The sixth error on an on-demand stream closes the whole player, which also
                // unregisters the receiver; live streams are never closed here.
                if (errorCount>5) {

                    close();
                }

            }
            // Returning false follows the MediaPlayer convention that the error was not handled,
            // after which a completion callback is expected; completionListener checks
            // lastErrorCode for that case.
            return false;
        }
    };

    long bufferStartTime = 0;
    long bufferEndTime = 0;
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {

            LogUtil.d("VKPlayer", "onInfo()......what = " + what + " extra = " + extra);

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // 开始缓冲
                    bufferStartTime = System.currentTimeMillis();

                    if(mediaPlayer==null||notifyHandler==null){
                        return false;
                    }
                    notifyHandler.sendEmptyMessage(61698);

                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // 缓冲结束
                    bufferEndTime = System.currentTimeMillis();
                    bufferingDuration = bufferingDuration + (bufferEndTime - bufferStartTime);
                    if(mediaPlayer==null||notifyHandler==null){
                        return false;
                    }
                    notifyHandler.sendEmptyMessage(61699);

                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.d("VKPlayer", "BAD_INTERLEAVING...");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.d("VKPlayer", "NOT_SEEKABLE...");
                    // 禁用拖拽
                    if(notifyHandler==null){
                        return false;
                    }
                    notifyHandler.sendEmptyMessage(61704); //通知界面，不能拖拽
                    break;
                case IMediaPlayer.MEDIA_INFO_UNKNOWN:
                    LogUtil.d("VKPlayer", "UNKNOWN...");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogUtil.d("VKPlayer", "MEDIA_INFO_VIDEO_RENDERING_START...");
                    if(notifyHandler==null){
                        return false;
                    }
                    notifyHandler.sendEmptyMessage(61705); // 渲染第一次开始
                    break;
            }
            // Every case returns false; info events are only observed and forwarded.
            return false;
        }
    };

    // 点播skip seek监听器
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
            LogUtil.d("VKPlayer", "onSeekComplete()......");
            if (notifyHandler != null) {
                notifyHandler.sendEmptyMessage(61701);
            }

            // Seek cost pairs with the seekStartTime recorded in seekTo.
            seekEndTime = System.currentTimeMillis();
            if (statsCollector != null) {
                statsCollector.reportSeekCost(seekEndTime - seekStartTime);
            }
        }
    };

    /**
     * Starts at construction time, so the first progress message comes no earlier than one second
     * after the object was created.
     */
    long lastNotifyTime = System.currentTimeMillis();
    Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (notifyHandler != null) {

                // 通知界面更新进度条
                long curr = System.currentTimeMillis();
                // Messages are rate-limited rather than sent on every run: startNotify posts again
                // even if a chain is already running, and with two chains the 1000 ms check still
                // keeps progress message 61702 at most once per second.
                if (curr - lastNotifyTime >= 1000) {
                    lastNotifyTime = System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = 61702;
                    notifyHandler.sendMessage(msg);
                }

                // The runnable reposts itself even when no message was sent; only stopNotify or
                // close breaks the chain by removing its callbacks.
                notifyHandler.postDelayed(notifyRunnable, 1000);
            }
        }
    };


    /**
     * 接受中间件消息
     */
    BroadcastReceiver udpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.branenor.ukingmodule.udpmessage".equals(intent.getAction())) {

                String receiver_msg = intent.getStringExtra("udp_message");
                LogUtil.d("VKPlayer", "播放器中间件发送过来的消息 ：receiver_msg = " + receiver_msg);
                if (receiver_msg == null) {
                    return;
                }

                // Expects text shaped like CODE=<number>&INFO...; for "CODE=123&INFO=x" codeIndex
                // is 0 and infoIndex 8, so type becomes "123".
                int codeIndex = receiver_msg.indexOf("CODE=");
                int infoIndex = receiver_msg.indexOf("&INFO");
                // Rejects text with no CODE= or with &INFO missing or placed before where the
                // number would start.
                if (codeIndex < 0 || infoIndex < codeIndex + 5) {
                    LogUtil.d("VKPlayer", "播放器中间件发送过来的消息格式错误");
                    return;
                }

                String type = receiver_msg.substring(codeIndex + 5, infoIndex)
                        .trim();

                LogUtil.d("VKPlayer", "播放器中间件发送过来的消息 ：type = " + type);
                int what = 0;
                try {
                    what = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A code of 0, or text that does not parse as an integer, is dropped; any other
                // value becomes the what of a message on messageHandler.
                if (what != 0) {
                    Message msg = messageHandler.obtainMessage(what);
                    messageHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * 中间件回调监听器，收到新的播放地址后重新打开视频
     */
    private ukingjnic.StateListener mStateListener = new ukingjnic.StateListener() {
        @Override
        public void onStateChanged(int state, String msgContent) {
            LogUtil.i("VKPlayer", "############################得到中间件消息$$$$$$$$$$$$$$$$$$$$$$$$$$" + state
                    + "msgContent:" + msgContent);
            // Only state 1 carries a new address; other states are just logged.
            if (state == 1) {

                int codeLen = msgContent.indexOf("CODE=");
                int urlLen = msgContent.indexOf("INFO=");
                if(codeLen==-1||urlLen==-1){
                    LogUtil.i("VKPlayer", "############################得到中间件消息,但是协议错误$$$$$$$$$$$$$$$$$$$$$$$$$$" + state
                            + "msgContent:" + msgContent);
                    return ;
                }
                // For "CODE=42INFO=stream" the media code is "42" and the new playUrl is "stream";
                // the code is only logged, and the address replaces playUrl and reopens the
                // current player.
                String mediacode = msgContent.substring(codeLen + 5, urlLen);
                String temp = msgContent.substring(urlLen + 5);
                LogUtil.i("VKPlayer", "############################media_code:" + mediacode + "play_url:" + temp
                        + "$$$$$$$$$$$$$$$$$$$$$$$$$$" + state
                        + "msgContent:" + msgContent);
                playUrl = temp;
                openVideo();

            }
        }
    };

    /**
     * 获取mPlayer
     *
     * @return IjkMediaPlayer
     */
    public IjkMediaPlayer getMediaPlayer() {
        // Returns null before surfaceCreated has built the player and after close has released it.
        return mediaPlayer;
    }

    /**
     * 暂停当前播放
     */
    public void pause() {
        LogUtil.d("VKPlayer", "pause()......");
        // Only a playing player is paused, so playerStatus becomes 3 only when something was
        // actually paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerStatus = 3;
        }
    }

    /**
     * 播放指定URL
     * @param mediaID String
     */
    public void playUrl(String mediaID) {
        LogUtil.d("VKPlayer", "playUrl..." + mediaID);
        if (mediaID == null) {
            return;
        }
        // Rebinding the SurfaceView refreshes surfaceHolder before openVideo uses it.
        openSurface(surfaceView);
        // 拼接本地流服务地址
        if (isLive) {
            // The address is the local stream service port for the channel with the media ID as
            // path; the service is asked to start that ID just below.
            playUrl = "http://127.0.0.1:9997/" + mediaID;
        } else {
            playUrl = "http://127.0.0.1:9998/" + mediaID;
        }
        // Counters reset only when switching to a different media ID; the first call, with
        // lastPlayUrl still null, and replays of the same ID keep them.
        if (lastPlayUrl != null && !lastPlayUrl.trim().equals(mediaID)) {

            errorCount=0;
            retryCount = 0;
            bufferingDuration = 0;
        }
        // The stream service is started before openVideo so the local address has content to
        // serve; its result also gates error forwarding in errorListener.
        startDownload(mediaID);

        lastPlayUrl=mediaID;
        openVideo();
        // Cancels the ticker for the previous media; onPrepared starts it again once the new media
        // is ready.
        stopNotify();
        LogUtil.d("VKPlayer", "playUrl..." + mediaID + " out.");
    }

    /**
     * 重播上一个播放地址
     */
    public void replay() {
        LogUtil.d("VKPlayer", "replay()...... ,mLastPlayUrl is:"
                + lastPlayUrl);
        // Does nothing before the first playUrl call.
        if (lastPlayUrl != null) {
            playUrl(lastPlayUrl);
        }
    }

    /**
     * 恢复当前播放
     */
    public void resume() {
        LogUtil.d("VKPlayer", "resume()......");
        // Only a paused or stopped player is started, and playerStatus returns to 1.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playerStatus = 1;
        }
    }

    /**
     * 定位点播播放进度
     */
    public void seekTo(long position) {
        LogUtil.i("VKPlayer", "seekTo" + position);
        if (mediaPlayer != null) {
            // The start time is read back by seekCompleteListener to report the seek cost.
            seekStartTime = System.currentTimeMillis();
            mediaPlayer.seekTo(position);
        }
    }

    public void initStats(TableLayout tableStats) {
        // Stats are only reported after this is called; openVideo later hands the collector the
        // player and stop detaches it.
        statsCollector = new StatsCollector(context, tableStats);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * 开始通知
     */
    public void startNotify() {
        LogUtil.d("VKPlayer", "startNotify()......");
        if (notifyHandler != null) {
            // Each call posts one more run; notifyRunnable's one-second check keeps the message
            // rate even if two chains run.
            notifyHandler.post(notifyRunnable);
        }
    }

    /**
     * 停止当前播放，资源在close时才释放
     */
    public void stop(String code, boolean stopUdp) {
        LogUtil.d("VKPlayer", "stop()......code:" + code);

        if (code == null) {
            // A null code is replaced so closeContent always receives a string.
            code = "";
        }

        // stopUdp decides whether the stream service content is closed as well as the player.
        if (stopUdp) {
            if (isLive) {
                downloadBridge.closeContent(2, code);
            } else {
                downloadBridge.closeContent(1, code);
            }
        }

        // Stopping is skipped when the status is already 2; the stats collector is detached first
        // so it no longer reads the stopped player, and the player object stays for openVideo to
        // reset and reuse.
        if (mediaPlayer != null
                && playerStatus != 2) {
            if (statsCollector != null) {
                statsCollector.setMediaPlayer(null);
            }
            mediaPlayer.stop();
            playerStatus = 2;
        }

        LogUtil.d("VKPlayer", "stop()......code:" + code + " out.");
    }

    /**
     * 停止当前通知
     */
    public void stopNotify() {
        LogUtil.d("VKPlayer", "stopNotify()......");
        if (notifyHandler != null) {
            notifyHandler.removeCallbacks(notifyRunnable);
        }
    }

    /***
     * 创建媒体播放器
     */
    private void createMediaPlayer() {
        LogUtil.d("VKPlayer", "createMediaPlayer()......");
        // Native libraries are loaded before the player is constructed, because IjkMediaPlayer
        // depends on them.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        try {
            // A player from an earlier surface is released first so only one native player exists
            // at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // 创建播放器实例
            mediaPlayer = new IjkMediaPlayer();
            configurePlayer(mediaPlayer, true);

            // 注册媒体准备侦听器
            mediaPlayer.setOnPreparedListener(preparedListener);
            // 注册媒体播放错误侦听器

            mediaPlayer.setOnErrorListener(errorListener);

            // 注册网络buffer侦听器
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);

            mediaPlayer.setOnInfoListener(infoListener);

            // 注册点播时候的播放拖拽下标的侦听器
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

            // 注册媒体播放完成侦听器
            mediaPlayer.setOnCompletionListener(completionListener);

            // 绑定显示视频的画布
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
        } catch (Exception e) {
            // A failure is only printed and can leave mediaPlayer null, in which case openVideo
            // logs and returns.
            e.printStackTrace();
        }
    }


    /**
     * 修改SurfaceView和视频内部宽高
     */
    private void adjustVideoSize(int width, int height, boolean live) {
        // Live streams and an unset aspect ratio leave the view untouched.
        if (!live && aspectRatio != null) {// 直播无关
            // 根据视频的属性调整预览画面的显示大小
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Screen size drives the surface buffer size while the view's current size drives its
            // layout.
            int swidth = wm.getDefaultDisplay().getWidth();
            int sheight = wm.getDefaultDisplay().getHeight();

            LogUtil.d("VKPlayer", "video width:" + videoWidth + " height:"
                    + height + " playerRatio:" + aspectRatio);

            LogUtil.d("VKPlayer", "s width:"
                    + surfaceView.getWidth() + " height:"
                    + surfaceView.getHeight());

            if (aspectRatio.equals(AspectRatio.VKPlayer_DEFAULT)
                    || aspectRatio
                            .equals(AspectRatio.VKPlayer_ORIGINAL)) {
                if (width != 0 && height != 0) {
                    // 设置的SurfaceView的尺寸
                    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

                    int viewWidth = surfaceView.getWidth();
                    int viewHeight = surfaceView.getHeight();

                    // DEFAULT and ORIGINAL fit the video inside the view at its own ratio by
                    // dividing both sides by the larger shrink factor; a 1920x1080 video in a
                    // 1280x800 view gives scale max(1.5, 1.35) = 1.5, so the layout becomes
                    // 1280x720.
                    float scale = Math.max((float) width / viewWidth, (float) height / viewHeight);
                    lp.width = (int) Math.ceil(width / scale);
                    lp.height = (int) Math.ceil(height / scale);
                    surfaceView.setLayoutParams(lp);

                    // 设置视频内部的尺寸
                    scale = Math.max((float) width / swidth, (float) height / sheight);
                    int mVideoWidth = (int) Math.ceil(width / scale);
                    int mVideoHeight = (int) Math.ceil(height / scale);
                    LogUtil.d("VKPlayer", "mVideoWidth:" + mVideoWidth
                            + " mVideoHeight:" + mVideoHeight);
                    surfaceView.getHolder().setFixedSize(mVideoWidth,
                            mVideoHeight);
                }
            } else if (aspectRatio
                    .equals(AspectRatio.VKPlayer_4_3)) {
                if (width != 0 && height != 0) {
                    // 按照4:3的比例设置SurfaceView的尺寸
                    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

                    int viewWidth = surfaceView.getWidth();
                    int viewHeight = surfaceView.getHeight();
                    // Picks the largest 4:3 box inside the view: a 1280x800 view gives fitHeight
                    // 960, which is too tall, so the layout becomes 1066x800 from integer 800*4/3.
                    int fitHeight = viewWidth * 3 / 4;

                    if (fitHeight >= viewHeight) {
                        lp.width = viewHeight * 4 / 3;
                        lp.height = viewHeight;
                    } else {
                        lp.width = viewWidth;
                        lp.height = fitHeight;
                    }

                    surfaceView.setLayoutParams(lp);

                    // 设置视频内部的尺寸
                    int mVideoWidth;
                    int mVideoHeight;

                    // The same 4:3 fit is done against the screen for the buffer size.
                    if (swidth * 3 / 4 >= sheight) {
                        mVideoWidth = sheight * 4 / 3;
                        mVideoHeight = sheight;
                    } else {
                        mVideoWidth = swidth;
                        mVideoHeight = swidth * 3 / 4;
                    }
                    LogUtil.d("VKPlayer", "mVideoWidth:" + mVideoWidth
                            + " mVideoHeight:" + mVideoHeight);
                    surfaceView.getHolder().setFixedSize(mVideoWidth,
                            mVideoHeight);
                }
            } else if (aspectRatio
                    .equals(AspectRatio.VKPlayer_16_9)) {
                if (width != 0 && height != 0) {
                    // 按照16:9的比例设置SurfaceView的尺寸
                    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

                    int viewWidth = surfaceView.getWidth();
                    int viewHeight = surfaceView.getHeight();
                    // A 1280x800 view gives fitHeight 720, which fits, so the 16:9 layout becomes
                    // 1280x720.
                    int fitHeight = viewWidth * 9 / 16;

                    if (fitHeight >= viewHeight) {
                        lp.width = viewHeight * 16 / 9;
                        lp.height = viewHeight;
                    } else {
                        lp.width = viewWidth;
                        lp.height = fitHeight;
                    }

                    surfaceView.setLayoutParams(lp);

                    // 设置视频内部的尺寸
                    int mVideoWidth;
                    int mVideoHeight;

                    if (swidth * 9 / 16 >= sheight) {
                        mVideoWidth = sheight * 16 / 9;
                        mVideoHeight = sheight;
                    } else {
                        mVideoWidth = swidth;
                        mVideoHeight = swidth * 9 / 16;
                    }
                    LogUtil.d("VKPlayer", "mVideoWidth:" + mVideoWidth
                            + " mVideoHeight:" + mVideoHeight);
                    surfaceView.getHolder().setFixedSize(mVideoWidth,
                            mVideoHeight);
                }
            }

            // Requests a redraw after the layout and buffer size changed.
            surfaceView.invalidate();
        }
    }

    /**
     * 开启流服务
     */
    private int startDownload(String mediaCode) {
        LogUtil.d("VKPlayer", "startJniDownload(String url)" + mediaCode);
        LogUtil.d("VKPlayer", "mediaCode = " + mediaCode + ",mIsLive:" + isLive);
        if (isLive) {

            // 如果是直播，开启直播流服务,参数为直播码
            downloadResult = downloadBridge.startDownload(2, mediaCode);
            LogUtil.d("VKPlayer", "StartdownLoadResult  -----> "
                    + downloadResult);
            // A negative result leads to initializing the module for the channel, once more if
            // that also fails, then starting the download again; mediaCode is stored only on this
            // path.
            if (downloadResult < 0) {
                downloadResult = downloadBridge.initModule(2, 9997,
                        DebugFlags.debugEnabled ? 1 : 0);
                if (downloadResult < 0) {
                    downloadResult = downloadBridge.initModule(2, 9997,
                            DebugFlags.debugEnabled ? 1 : 0);
                }
                downloadResult = downloadBridge.startDownload(2, mediaCode);
                this.mediaCode = mediaCode;
            }
        } else {
            // 如果是点播，开启点播流服务,参数为点播码
            downloadResult = downloadBridge.startDownload(1, mediaCode);
            // downloadResult < 0表示点播流服务不存在
            LogUtil.d("VKPlayer", "StartdownLoadResult  -----> "
                    + downloadResult);
            if (downloadResult < 0) {
                downloadResult = downloadBridge.initModule(1, 9998,
                        DebugFlags.debugEnabled ? 1 : 0);
                if (downloadResult < 0) {
                    downloadResult = downloadBridge.initModule(1, 9998,
                            DebugFlags.debugEnabled ? 1 : 0);
                }
                downloadResult = downloadBridge.startDownload(1, mediaCode);
                this.mediaCode = mediaCode;
            }

        }

        // Only a result still negative after the retries reaches the UI, as message 21010 on
        // messageHandler; the value stays in downloadResult for errorListener.
        if (downloadResult < 0) { // 只要大于等于0都是正常的
            Message message = messageHandler.obtainMessage(21010); //中间件down掉，通知界面
            messageHandler.sendMessage(message);

        }
        return downloadResult;
    }

    /**
     * The same option set is applied to a new player in createMediaPlayer and again after each
     * reset in openVideo.
     */
    private static void configurePlayer(IjkMediaPlayer ijkMediaPlayer, boolean mediacodec) {
        if (ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setOption(4, "mediacodec-hevc", 1);
        ijkMediaPlayer.setOption(4, "mediacodec-avc", 1);
        ijkMediaPlayer.setOption(4, "mediacodec-mpeg2", 1);
        ijkMediaPlayer.setOption(4, "mediacodec-mpeg4", 1);
        if (DebugFlags.debugEnabled)
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);
        else
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        // Limits the buffer to 100 * 1024 = 102400.
        ijkMediaPlayer.setOption(4, "max-buffer-size", 100 * 1024);//设置最大缓冲区大小
        ijkMediaPlayer.setOption(1, "reconnect", 1);

        ijkMediaPlayer.setOption(4, "mediacodec", 1);
        ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 0);
        ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 0);

        ijkMediaPlayer.setOption(4, "opensles", 0);

        ijkMediaPlayer.setOption(4, "overlay-format", 842225234L /* RV32 */);

        ijkMediaPlayer.setOption(4, "framedrop", 0);
        // With this at 0, preparedListener must call start itself.
        ijkMediaPlayer.setOption(4, "start-on-prepared", 0);



        ijkMediaPlayer.setOption(1 /**IjkMediaPlayer.OPT_CATEGORY_FORMAT**/, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(2/**IjkMediaPlayer.OPT_CATEGORY_CODEC**/, "skip_loop_filter", 0);

    }

    private void onBuffering() {

    }



    /**
     * 播放器销毁的时候内部所有资源都要回收掉
     */
    private void releasePlayer() {
        LogUtil.d("VKPlayer", "mediaplayer has releaseMediaPlayer()......mPlayerStatus="
                + playerStatus);
        // Synchronized on this like openVideo, so a release cannot interleave with a reset and
        // prepare of the same player.
        synchronized (this) {
            if (mediaPlayer != null && playerStatus != 2) {
                LogUtil.d("VKPlayer", "mediaplayer has stop()......");
                mediaPlayer.stop();
                playerStatus = 2;
            }
            if (mediaPlayer != null) {
                LogUtil.d("VKPlayer", "mediaplayer has release()......mPlayerStatus="
                        + playerStatus);
                mediaPlayer.release();
                // Stream content is closed only when a player existed, using the last media ID or
                // an empty code when none was played.
                if(lastPlayUrl!=null){
                    if (isLive) {
                        downloadBridge.closeContent(2,lastPlayUrl);
                    }else{
                        downloadBridge.closeContent(1, lastPlayUrl);
                    }
                }else {
                    if (isLive) {
                        downloadBridge.closeContent(2,"");
                    }else{
                        downloadBridge.closeContent(1, "");
                    }
                }

            }
            // With the field null, openVideo and the callbacks that check mediaPlayer do nothing
            // until surfaceCreated builds a new player.
            mediaPlayer = null;
        }
    }

    /**
     * SurfaceHolder.Callback实现接口方法
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Only the holder is refreshed; a surface resize does not reopen the video.
        LogUtil.d("VKPlayer", "surfaceChanged()......width:" + width
                + " height:" + height);
        // 记录画布，为Open方法的调用做准备
        surfaceHolder = holder;
    }

    /**
     * SurfaceHolder.Callback实现接口方法
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // 记录画布，为Open方法的调用做准备
        surfaceHolder = holder;
        LogUtil.d("VKPlayer", "surfaceCreated()......" + surfaceHolder);
        // Building and opening here covers a playUrl issued before the surface existed: openVideo
        // then found no player and returned, and the pending address is opened now.
        createMediaPlayer();
        openVideo();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 关闭播放器，释放资源
     */
    public void close() {
        LogUtil.d("VKPlayer", "mediaplayer has close()......");
        // Removing the ticker, releasing and unregistering all run only when notifyHandler was
        // given; mediaCode is cleared in every case.
        if (notifyHandler != null) {
            notifyHandler.removeCallbacks(notifyRunnable);
            LogUtil.d("VKPlayer", "mNotifyHandler.removeCallbacks(mRunable);");

            releasePlayer();

            if(!receiverUnregistered){
                context.unregisterReceiver(udpReceiver);
                receiverUnregistered = true;
            }
        }

        mediaCode = null;
    }

    /**
     * 绑定播放用的SurfaceView
     * @param surfaceView
     */
    public void openSurface(SurfaceView surfaceView) {
        LogUtil.d("VKPlayer", "open()......");
        // Replaces the view and holder and registers this object as the holder's callback, so
        // surface events on the new view reach surfaceCreated.
        this.surfaceView = surfaceView;
        surfaceHolder = this.surfaceView.getHolder();
        // 注册SurfaceView回调接口
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 打开视频
     */
    private void openVideo() {
        LogUtil.d("VKPlayer", "openVideo()......mPlayUrl=" + playUrl);
        // A missing surface is not treated as an error because surfaceCreated calls back here once
        // the surface exists.
        if (playUrl==null || surfaceHolder == null) {
            LogUtil.d("VKPlayer", "mPlayUrl or mSurfaceHolder is null");
            return;
        }
        synchronized (this) {
            try {
                if (mediaPlayer != null) {
                    // reset returns the player to idle so a new source can be set on a player that
                    // already played something; options are applied again after it.
                    mediaPlayer.reset();
                    // 设置播放的视频源
                    mediaPlayer.setDataSource(playUrl);
                    configurePlayer(mediaPlayer,true);
                    // 绑定播放画布
                    mediaPlayer.setDisplay(surfaceHolder);
                    openTime = System.currentTimeMillis();
                    mediaPlayer.prepareAsync();
                    if (statsCollector != null) {
                        statsCollector.setMediaPlayer(mediaPlayer);
                    }
                    // Status 1 is set when preparation starts, before onPrepared actually begins
                    // playback.
                    playerStatus = 1;
                } else {
                    LogUtil.d("VKPlayer", "mMediaPlayer is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 画面比例
     */
    public enum AspectRatio {
        /**
         * DEFAULT and ORIGINAL take the same branch in adjustVideoSize.
         */
        VKPlayer_4_3, VKPlayer_16_9, VKPlayer_ORIGINAL, VKPlayer_DEFAULT
    }

}
