/*
 * Every bus handler, the 250 ms tick and the PCM finish report run on the main looper. Only PCM
 * streaming runs on a worker thread, which shares pcmThread, paused and pcmPosition through
 * volatile fields. Each play begins with release, which clears current and pcmThread and frees
 * both MediaPlayers, so a stale worker or listener sees it is no longer current and stops or
 * ignores its callback.
 */
package com.welnoria.jmggly.bl.rxbus;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.bl.common.AppConfig;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The player screen's audio. It answers the "music" PlayEvents: play_music_pcm plays the voice
 * (path: raw 16 kHz 16-bit mono PCM through AudioTrack, or an audio file) with its background
 * music (musicPath), or else source (an mp3 file or address) with MediaPlayer, from value ms;
 * pause_music_pcm, stop_music_pcm, lrc_click and stop_tracking_touch (a jump to value ms). It reports
 * play_start, update_seekbar/update_dur (every 250 ms), play_pause, play_stop, play_finish (PCM) or
 * play_mp3_completion, and play_mp3_error. "refresh" "stop_play" silences it.
 */
public class PlayerService extends Service {
    private static final String TAG = "PlayerService";
    /**
     * Bound to the main looper so the tick and the worker's finish report run on the same thread
     * as the bus handlers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The event being played; null means idle, which silences the tick and turns pause and stop
     * into no-ops.
     */
    private PlayEvent current;
    private MediaPlayer voicePlayer;
    private MediaPlayer musicPlayer;
    /**
     * Identity token of the live PCM worker: the worker keeps streaming only while this still
     * names it, so release or a new play ends it.
     */
    private volatile Thread pcmThread;
    private volatile boolean paused;
    // Position of the PCM voice in ms.
    private volatile int pcmPosition;
    /**
     * Length in ms of the current item: taken from the file size for PCM, else event.duration
     * until the prepared player reports a positive length.
     */
    private int duration;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (current != null && !paused) {
                int position = position();
                post("update_seekbar", position);
                post("update_dur", position);
            }
            handler.postDelayed(this, 250);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        RxBus.get().register(this);
        handler.post(tick);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        release();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("music")})
    public void onPlayEvent(PlayEvent event) {
        switch (event.action) {
            case "play_music_pcm":
                play(event, event.value);
                break;
            case "pause_music_pcm":
                // Setting paused also makes the PCM worker pause its AudioTrack before writing its
                // next buffer.
                if (current != null && !paused) {
                    paused = true;
                    if (voicePlayer != null && voicePlayer.isPlaying()) {
                        voicePlayer.pause();
                    }
                    if (musicPlayer != null && musicPlayer.isPlaying()) {
                        musicPlayer.pause();
                    }
                    post("play_pause", position());
                }
                break;
            case "stop_music_pcm":
                if (current != null) {
                    PlayEvent stopped = current;
                    int position = position();
                    release();
                    post("play_stop", position);
                    // Stopped at its end: the item is finished.
                    if (position + 400 >= duration) {
                        post(isPcm(stopped) ? "play_finish" : "play_mp3_completion", position);
                    }
                }
                break;
            case "lrc_click":
            case "stop_tracking_touch":
                // The screen takes the finish of the jumped-from playback as part of the jump.
                PlayEvent item = current;
                release();
                post("play_finish", event.value);
                // With nothing playing only the finish is posted; otherwise the same event is
                // restarted at event.value.
                if (item != null) {
                    play(item, event.value);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        if ("stop_play".equals(event.name)) {
            release();
        }
    }

    /**
     * from is the start in ms; event.value is not read here, so a jump can replay an old event
     * from a new position.
     */
    private void play(PlayEvent event, int from) {
        release();
        current = event;
        paused = false;
        duration = event.duration;
        if (isPcm(event)) {
            // 16 kHz times 2 bytes is 32 bytes per ms, so a 320000-byte file lasts 10000 ms.
            duration = (int) (new File(event.path).length() / 32);
            playPcm(event.path, from);
            // playMusic skips .pcm music, which the worker mixes into the voice instead.
            playMusic(event.musicPath);
            post("play_start", from);
            return;
        }
        // The path wins only if it is a non-empty file; source is the fallback and may be an
        // address, which valid would reject.
        String voice = valid(event.path) ? event.path : event.source;
        if (voice == null || voice.isEmpty()) {
            current = null;
            post("play_mp3_error", 0);
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        voicePlayer = mp;
        final int start = from;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (voicePlayer != mp) {
                    return;
                }
                if (mp.getDuration() > 0) {
                    duration = mp.getDuration();
                }
                mp.seekTo(start);
                mp.start();
                // Music waits until the voice is prepared so both start together; passing the
                // guard above means no release has cleared current since.
                playMusic(current.musicPath);
                post("play_start", start);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (voicePlayer == mp) {
                    int end = duration;
                    release();
                    post("play_mp3_completion", end);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (voicePlayer == mp) {
                    release();
                    post("play_mp3_error", 0);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(voice);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + voice, e);
            release();
            post("play_mp3_error", 0);
        }
    }

    /** Background music under the voice, looped; raw PCM music is mixed into the PCM voice instead. */
    private void playMusic(String path) {
        if (!valid(path) || path.endsWith(".pcm")) {
            return;
        }
        try {
            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(path);
            musicPlayer.setLooping(true);
            float volume = AppConfig.getInstance().getBackgroundMusicVolume();
            musicPlayer.setVolume(volume, volume);
            // Prepared synchronously on the main thread; any failure only logs, and the voice
            // plays on without music.
            musicPlayer.prepare();
            musicPlayer.start();
        } catch (Exception e) {
            Log.w(TAG, "no background music: " + path, e);
        }
    }

    private void playPcm(final String path, final int from) {
        // Read before the worker starts, since release may clear current while the worker runs.
        final String music = current.musicPath;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                // At least 3200 bytes (100 ms of audio), rounded down to even so each read holds
                // whole 16-bit samples: a minimum of 4097 gives 4096.
                int size = Math.max(AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), 3200) & ~1;
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                float volume = AppConfig.getInstance().getBackgroundMusicVolume();
                try (RandomAccessFile in = new RandomAccessFile(path, "r");
                     RandomAccessFile mix = valid(music) && music.endsWith(".pcm") ? new RandomAccessFile(music, "r") : null) {
                    // Converts start ms to bytes at 32 per ms, clamped to the file and kept even:
                    // from 1500 seeks to 48000.
                    long offset = Math.min((long) from * 32, in.length()) & ~1L;
                    in.seek(offset);
                    pcmPosition = from;
                    track.play();
                    byte[] buffer = new byte[size];
                    byte[] other = new byte[size];
                    int n;
                    // Ends at the end of the file or as soon as pcmThread no longer names this
                    // worker.
                    while (pcmThread == self && (n = in.read(buffer)) > 0) {
                        if (paused) {
                            track.pause();
                            while (paused && pcmThread == self) {
                                Thread.sleep(50);
                            }
                            track.play();
                        }
                        if (mix != null) {
                            mixInto(buffer, n, mix, other, volume);
                        }
                        track.write(buffer, 0, n);
                        offset += n;
                        // offset counts from the file's start, so the position stays right after a
                        // seek.
                        pcmPosition = (int) (offset / 32);
                    }
                    // Only a worker that ran out of data while still current reports the finish,
                    // and the main thread checks again in case a play or release came in between.
                    if (pcmThread == self) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pcmThread == self) {
                                    int end = duration;
                                    release();
                                    post("play_finish", end);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "cannot play " + path, e);
                } finally {
                    // The track is released on every exit; a read failure only logs and reports
                    // nothing to the screen.
                    track.stop();
                    track.release();
                }
            }
        });
        pcmThread = t;
        t.start();
    }

    /** Adds the music's samples (looping it) at its volume to the voice's, clipped to 16 bits. */
    private static void mixInto(byte[] voice, int n, RandomAccessFile music, byte[] other, float volume) throws Exception {
        // Reads up to n music bytes; on a short read it rewinds and fills the rest from the start,
        // so the music loops: with n 3200 and 1000 bytes read, it fetches 2200 more into other at
        // offset 1000.
        int got = music.read(other, 0, n);
        if (got < n) {
            music.seek(0);
            got = Math.max(got, 0) + Math.max(music.read(other, Math.max(got, 0), n - Math.max(got, 0)), 0);
        }
        // Samples are little-endian byte pairs; only pairs inside both buffers' valid bytes are
        // mixed.
        for (int i = 0; i + 1 < Math.min(n, got); i += 2) {
            int v = (short) ((voice[i + 1] << 8) | (voice[i] & 0xFF));
            int m = (short) ((other[i + 1] << 8) | (other[i] & 0xFF));
            // Voice 30000 plus music 10000 at volume 0.5 gives 35000, which is clipped to 32767.
            int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v + (int) (m * volume)));
            voice[i] = (byte) s;
            voice[i + 1] = (byte) (s >> 8);
        }
    }

    private int position() {
        if (pcmThread != null) {
            return pcmPosition;
        }
        try {
            return voicePlayer != null ? voicePlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private void release() {
        current = null;
        pcmThread = null;
        paused = false;
        for (MediaPlayer mp : new MediaPlayer[]{voicePlayer, musicPlayer}) {
            if (mp != null) {
                try {
                    mp.stop();
                } catch (IllegalStateException ignored) {
                    // not started yet
                }
                mp.release();
            }
        }
        voicePlayer = null;
        musicPlayer = null;
    }

    private static boolean isPcm(PlayEvent event) {
        return valid(event.path) && event.path.endsWith(".pcm");
    }

    /**
     * File.length is 0 for a missing file, so addresses and absent files both fail.
     */
    private static boolean valid(String path) {
        return path != null && !path.isEmpty() && new File(path).length() > 0;
    }

    private void post(String action, int value) {
        PlayEvent event = new PlayEvent(action);
        event.value = value;
        event.duration = duration;
        RxBus.get().post("music", event);
    }
}
