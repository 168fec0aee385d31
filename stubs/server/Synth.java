// Stand-in server, synthesis part (the app's cloud voices are not available): scene "synth" reads
// one segment of text aloud with Debian's espeak-ng and answers it as 16 kHz 16-bit mono PCM and as
// mp3 (Debian's ffmpeg), both base64 in the JSON reply.
//
// Params: taskid (from /auth), index, text, voice (anchor id), speed (0-100, 50 normal), pause
// (seconds of silence after the segment), emotion, degree, lang. A [字=pinyin] annotation is read as
// its character. A task may read no more characters than /auth granted it (Synth.issue, called
// when a task id is made), and reading a segment again costs nothing; past that, or with an
// unknown task, the answer is status 100049.

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Synth {
    /** Characters each task id may still read. */
    static final Map<String, Integer> budget = new HashMap<>();

    static void install() {
        Server.op("synth", Synth::synth);
    }

    /** Grants a task id the characters /auth charged for it. */
    static synchronized void issue(String task, int characters) {
        budget.put(task, characters);
        read.put(task, new HashSet<>());
    }

    /** The characters that count against the quota: the text without pause and pinyin tags. */
    static String spoken(String text) {
        return text.replaceAll("\\[[0-9.]+秒\\]", "").replaceAll("\\[(.)=[a-zA-Z:]+[0-9]?\\]", "$1");
    }

    /** Segments (index and text) already read per task: reading one again (a retry) costs nothing more. */
    static final Map<String, Set<String>> read = new HashMap<>();

    static synchronized boolean spend(String task, String index, int n) {
        Integer left = budget.get(task);
        if (left != null && read.get(task).contains(index)) {
            return true;
        }
        if (left == null || left < n) {
            return false;
        }
        budget.put(task, left - n);
        read.get(task).add(index);
        return true;
    }

    static String synth(Server.Call call) throws Exception {
        String text = spoken(call.param("text")).trim();
        if (!spend(call.param("taskid"), call.param("index") + "|" + text, text.length())) {
            return Server.fail("100049", "试听额度已用尽，请开通会员");
        }
        double pause = call.param("pause").matches("\\d{1,3}(\\.\\d+)?") ? Double.parseDouble(call.param("pause")) : 0;
        int speed = call.param("speed").matches("\\d{1,3}") ? Integer.parseInt(call.param("speed")) : 50;
        // The app's speed 0..100 is 0.6x..1.4x of espeak-ng's 175 words a minute.
        int wpm = (int) (175 * (speed / 125.0 + 0.6));
        File dir = Files.createTempDirectory("synth").toFile();
        try {
            File wav = new File(dir, "v.wav"), pcm = new File(dir, "v.pcm"), mp3 = new File(dir, "v.mp3");
            run("espeak-ng", "-v", voice(call.param("voice"), call.param("lang")), "-s", "" + wpm,
                    "-w", wav.getPath(), text.isEmpty() ? " " : text);
            run("ffmpeg", "-hide_banner", "-loglevel", "error", "-y", "-i", wav.getPath(), "-af", "apad=pad_dur=" + pause,
                    "-ac", "1", "-ar", "16000", "-f", "s16le", pcm.getPath());
            run("ffmpeg", "-hide_banner", "-loglevel", "error", "-y", "-f", "s16le", "-ar", "16000", "-ac", "1",
                    "-i", pcm.getPath(), "-b:a", "64k", mp3.getPath());
            byte[] raw = Files.readAllBytes(pcm.toPath());
            return Server.ok("index", call.param("index"), "duration", "" + raw.length * 1000L / 32000,
                    "pcm", Base64.getEncoder().encodeToString(raw),
                    "mp3", Base64.getEncoder().encodeToString(Files.readAllBytes(mp3.toPath())));
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    /** Mandarin unless the anchor reads English only; the id picks a male or female variant. */
    static String voice(String id, String lang) {
        String base = "en".equals(lang) ? "en" : "cmn";
        return base + ((id.hashCode() & 1) == 0 ? "+f3" : "+m3");
    }

    static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new Exception(command[0] + " failed");
        }
    }
}
