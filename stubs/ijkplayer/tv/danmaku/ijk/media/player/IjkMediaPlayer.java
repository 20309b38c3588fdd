/*
 * Stand-in for ijkplayer's IjkMediaPlayer (its native libraries can't be had here). It plays by
 * the host's clock and draws nothing: prepareAsync reads the stream's header with the JDK's
 * AudioSystem (a WAV at the URL gives its duration), the position runs with
 * SystemClock.uptimeMillis() while playing, and every callback comes on the main looper.
 * The static calls and options load and configure nothing.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_SILENT = 8;

    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;

    private String dataSource;
    private long duration;
    private long basePosition;
    private long startedAt;
    private boolean playing;
    /** Bumped by reset and release, so a prepare still under way reports nothing. */
    private int generation;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Ignored in this stub, whereas ijkplayer keeps the screen on through the display's holder
     * while playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        final int started = generation;
        final String path = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length = -1;
                try (AudioInputStream in = AudioSystem.getAudioInputStream(new URL(path))) {
                    AudioFormat format = in.getFormat();
                    length = (long) (in.getFrameLength() * 1000 / format.getFrameRate());
                } catch (Exception e) {
                    length = -1;
                }
                final long result = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started != generation) {
                            return;
                        }
                        if (result < 0) {
                            if (onErrorListener != null) {
                                onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            }
                            return;
                        }
                        duration = result;
                        basePosition = 0;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                    }
                });
            }
        }).start();
    }

    public void start() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    public void pause() {
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        basePosition = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) {
            start();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Width and height are fixed at 0 in this stub, whereas ijkplayer reports the size of the
     * decoded video.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void stop() {
        pause();
    }

    public void reset() {
        pause();
        generation++;
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        duration = 0;
        basePosition = 0;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * The listener is dropped, so no buffering update ever arrives; ijkplayer calls it with the
     * buffered percentage.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Also dropped, so no MEDIA_INFO_* event such as rendering start or buffering start ever
     * reaches the app, unlike ijkplayer.
     */
    public void setOnInfoListener(OnInfoListener listener) {
    }
}
