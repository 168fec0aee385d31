package com.welnoria.jmggly.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.PlayEvent;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.common.trial.NetworkRequest;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.core.error.SynthErrorHandler;
import com.welnoria.jmggly.core.player.SegmentPlayer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text into numbered segment mp3s in the tmp dir (".0.mp3", ".1.mp3", ...), each with its
 * raw PCM kept beside it for the settings screen. The authorisation (NetworkRequest.checkAuth) spends
 * the quota and gives the task id; the server's "synth" scene then reads each segment (text, voice,
 * speed, the pause after it, [字=pinyin] annotations, emotion). Segments already made are kept, so a
 * second start goes on where the first stopped. The listener hears everything on the main thread.
 */
public class SynthesizerManage {
    private static final String TAG = "SynthesizerManage";
    private static final Pattern PAUSE = Pattern.compile("\\[([0-9.]+)秒\\]");
    private static final Pattern PINYIN = Pattern.compile("\\[(.)=[a-zA-Z:]+[0-9]?\\]");
    private static SynthesizerManage instance;

    public TtsData mTtsData;
    public String mTaskId;
    public int mTotalBufferProgress;
    public boolean isComplete, isCanceled, isMulti, isContinue, isWorking, isOnlySync, isOver;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseSynthesizer.SynthesizerManageListener listener;
    private List<Segment> segments = new ArrayList<>();
    // Bumped by start and cancel: the replies of an older run are dropped.
    private int run;
    // While listening, segments past this index wait for continueSync.
    private int allowed;
    private int waiting = -1;

    private static class Segment {
        String text = "";
        String voice;
        float pause;
    }

    /** The context of the last caller (an activity) shows the authorisation's prompts. */
    public static synchronized SynthesizerManage instance(Context context) {
        if (instance == null) {
            instance = new SynthesizerManage();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public void setSynthesizerManageListener(BaseSynthesizer.SynthesizerManageListener listener) {
        this.listener = listener;
    }

    /** May be called from any thread; the work runs on the main thread. */
    public synchronized void start(TtsData data) {
        mTtsData = data;
        final int current = ++run;
        isCanceled = false;
        isWorking = true;
        isComplete = false;
        isOver = false;
        mTotalBufferProgress = 0;
        waiting = -1;
        allowed = isContinue ? BaseSynthesizer.continueSize : Integer.MAX_VALUE;
        segments = split(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                authorise(current);
            }
        });
    }

    /** The player has reached the next batch: make continueSize segments more. */
    public synchronized void continueSync() {
        allowed += BaseSynthesizer.continueSize;
        if (waiting >= 0 && waiting < allowed) {
            isOver = false;
            final int index = waiting;
            final int current = run;
            waiting = -1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    next(current, index);
                }
            });
        }
    }

    public synchronized void cancel() {
        run++;
        isCanceled = true;
        isWorking = false;
        waiting = -1;
    }

    /** Stops the segment being spoken. */
    public void pauseSpeaking() {
        SegmentPlayer.getInstance().stop();
        if (listener != null) {
            listener.onSynthesizePause();
        }
    }

    public String getRawPcmFilePath() {
        return StoragePaths.getTmpDir() + "synthesizer.pcm";
    }

    /** Before a new text: stops the run and drops what it made (the tmp dir and the raw PCM). */
    public void clearForNewText() {
        cancel();
        mTaskId = null;
        mTotalBufferProgress = 0;
        FileUtils.deleteFilesInDir(StoragePaths.getTmpDir());
        clearPcmFile();
    }

    /** Has the player service play the raw PCM, over the music at musicPath (none when null). */
    public void playRawPcm(String musicPath) {
        PlayEvent event = new PlayEvent("play_music_pcm");
        event.path = getRawPcmFilePath();
        event.musicPath = musicPath;
        event.mode = 1;
        event.duration = (int) (new File(event.path).length() * 1000 / (16000 * 2));
        RxBus.get().post("music", event);
    }

    public void clearPcmFile() {
        new File(getRawPcmFilePath()).delete();
        for (int i = 0; new File(pcmPath(i)).exists(); i++) {
            new File(pcmPath(i)).delete();
        }
    }

    /** Joins the segments' PCM into the raw PCM file, then deletes the segments' PCM. */
    public void savePcmFileAndDeleteSrcFile() {
        for (int i = 0; i < segments.size(); i++) {
            if (!new File(pcmPath(i)).exists()) {
                // Saved before, or not made yet: the raw file stays as it is.
                return;
            }
        }
        if (segments.isEmpty()) {
            return;
        }
        File raw = new File(getRawPcmFilePath());
        raw.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(raw)) {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < segments.size(); i++) {
                try (InputStream in = new FileInputStream(pcmPath(i))) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot save the pcm", e);
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            new File(pcmPath(i)).delete();
        }
    }

    private static String mp3Path(int index) {
        return StoragePaths.getTmpDir() + "." + index + ".mp3";
    }

    private static String pcmPath(int index) {
        return StoragePaths.getTmpmDir() + "." + index + ".pcm";
    }

    private boolean made(int index) {
        return new File(mp3Path(index)).length() > 0
                && (new File(pcmPath(index)).exists() || new File(getRawPcmFilePath()).exists());
    }

    private static String spoken(String text) {
        return PINYIN.matcher(text).replaceAll("$1").trim();
    }

    private void authorise(final int current) {
        if (current != run) {
            return;
        }
        int characters = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (!made(i)) {
                characters += spoken(segments.get(i).text).length();
            }
        }
        if (characters == 0 || mTaskId != null) {
            next(current, 0);
            return;
        }
        Context ctx = context != null ? context : MyApplication.getInstance();
        NetworkRequest.checkAuth(ctx, segments.get(0).voice, "" + characters, 0, new ConfirmListener() {
            @Override
            public void onSuccess(String taskId) {
                if (current == run) {
                    mTaskId = taskId;
                    next(current, 0);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (current == run) {
                    SynthErrorHandler.setError(code, message);
                    // A quota refusal: checkAuth has prompted (or the handler will).
                    boolean refused = NetworkRequest.isVipScene(code) || "100055".equals(code);
                    end(refused ? -99999 : -1, message);
                }
            }
        });
    }

    private void next(final int current, final int index) {
        if (current != run) {
            return;
        }
        if (index >= segments.size()) {
            isComplete = true;
            isWorking = false;
            isOver = true;
            if (listener != null) {
                listener.onSynthesizeEnd(0, "");
            }
            return;
        }
        if (made(index)) {
            report(index);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    next(current, index + 1);
                }
            });
            return;
        }
        synchronized (this) {
            if (index >= allowed) {
                // This batch is over until the player asks for more.
                waiting = index;
                isOver = true;
                return;
            }
        }
        Segment segment = segments.get(index);
        AppConfig config = AppConfig.getInstance();
        HttpClient.Request request = new HttpClient.Request();
        request.setUrl(HttpClient.INSTANCE.getTrialUrl(MyApplication.getInstance()));
        request.setScene("synth");
        request.setAction("");
        request.setParams(HttpClient.params("taskid", mTaskId, "index", "" + index, "text", segment.text,
                "voice", segment.voice, "speed", config.getVoiceSpeed(), "pause", "" + segment.pause,
                "emotion", config.getVoiceEmotion(), "degree", config.getVoiceDegree(), "lang", config.getVoiceLanguage()));
        request.send(1, new HttpClient.Callback() {
            @Override
            public void progress(float percentage) {
            }

            @Override
            public void success(String body) {
                if (current != run) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    String status = json.optString("status");
                    if (!"0".equals(status)) {
                        // The task's quota is spent: the trial stage the screen offers membership for.
                        boolean quota = "100048".equals(status) || "100049".equals(status);
                        end(quota ? -99998 : -1, json.optString("descinfo"));
                        return;
                    }
                    write(pcmPath(index), Base64.decode(json.getString("pcm"), Base64.DEFAULT));
                    write(mp3Path(index), Base64.decode(json.getString("mp3"), Base64.DEFAULT));
                } catch (Exception e) {
                    Log.e(TAG, "bad segment " + index, e);
                    end(-1, "");
                    return;
                }
                report(index);
                next(current, index + 1);
            }

            @Override
            public void fail(int errCode) {
                if (current == run) {
                    end(-1, "");
                }
            }
        });
    }

    /** The first segment starts playback; the last sets the progress to 100 before it is told. */
    private void report(int index) {
        mTotalBufferProgress = (index + 1) * 100 / segments.size();
        if (listener == null) {
            return;
        }
        if (index == 0) {
            listener.onSynthesizePlaying();
        }
        listener.onSynthesizeBufferProgress(mTotalBufferProgress);
        listener.onSynthesizeFrameEnd(index, "");
    }

    private void end(int stage, String message) {
        isWorking = false;
        isOver = true;
        if (listener != null) {
            listener.onSynthesizeEnd(stage, message);
        }
    }

    private static void write(String path, byte[] data) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** The text, or each part of a multi-voice text, cut into sentences; a pause tag ends one. */
    private List<Segment> split(TtsData data) {
        List<Segment> list = new ArrayList<>();
        String voice = AppConfig.getInstance().getVoicePersonId();
        if (isMulti) {
            for (VoicePerson person : AppConfig.getInstance().getMultiVoiceList()) {
                split(person.input, person.id != null ? person.id : voice, list);
            }
        } else {
            split(data.text, voice, list);
        }
        return list;
    }

    private static void split(String text, String voice, List<Segment> list) {
        Matcher m = PAUSE.matcher(text);
        int from = 0;
        while (true) {
            boolean found = m.find();
            String part = found ? text.substring(from, m.start()) : text.substring(from);
            StringBuilder sentence = new StringBuilder();
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                sentence.append(c);
                if ("。！？!?；;\n".indexOf(c) >= 0 || sentence.length() >= 100 || i == part.length() - 1) {
                    add(list, sentence.toString(), voice);
                    sentence.setLength(0);
                }
            }
            if (!found) {
                break;
            }
            Segment last = list.isEmpty() ? null : list.get(list.size() - 1);
            if (last == null || !last.voice.equals(voice)) {
                // A pause before anything is read is a silent segment.
                last = new Segment();
                last.voice = voice;
                list.add(last);
            }
            try {
                last.pause += Float.parseFloat(m.group(1));
            } catch (NumberFormatException ignored) {
                // "[1.2.3秒]" is no pause.
            }
            from = m.end();
        }
    }

    /** A sentence with nothing to read (only punctuation) joins the one before it, or is dropped. */
    private static void add(List<Segment> list, String sentence, String voice) {
        boolean readable = false;
        for (char c : spoken(sentence).toCharArray()) {
            readable |= Character.isLetterOrDigit(c);
        }
        Segment last = list.isEmpty() ? null : list.get(list.size() - 1);
        if (readable) {
            Segment segment = new Segment();
            segment.text = sentence;
            segment.voice = voice;
            list.add(segment);
        } else if (last != null && last.voice.equals(voice) && last.pause == 0) {
            last.text += sentence;
        }
    }
}
