/*
 * Exercises the DownloadManager singleton against media files on the local server. Added tasks
 * wait in the Waiting state and run one at a time in insertion order. Each task reports start,
 * then done or failed, to the listener, and "all" marks the end of the queue. A task cancelled
 * before the run is skipped and stays Paused until resume runs it. A failed cloud upload of a
 * local song shows a toast and still ends with the queue finishing.
 */
package com.welnoria.jmggly.common.music;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Music downloads from the stand-in's media: the queue runs in order, a missing file fails, a paused task waits. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Listener log shared by all callbacks; runQueue clears it before each run, so only that run's
     * events are compared.
     */
    private final List<String> events = new ArrayList<>();
    private DownloadManager manager;

    @Before
    public void setUp() {
        TestSupport.grantStorage();
        manager = DownloadManager.getInstance();
        // The manager is a singleton, so the listener is reassigned before each test to point at
        // this instance's log.
        manager.listener = new DownloadManager.DownloadListener() {
            @Override
            public void onTaskStart(DownloadTask task) {
                events.add("start " + task.name);
            }

            @Override
            public void onTaskComplete(DownloadTask task) {
                events.add("done " + task.name);
            }

            @Override
            public void onTaskFailed(DownloadTask task) {
                events.add("failed " + task.name);
            }

            @Override
            public void onAllTasksFinished() {
                events.add("all");
            }
        };
    }

    private static DownloadTask task(String name) {
        DownloadTask task = new DownloadTask();
        task.name = name;
        task.url = "http://127.0.0.1:18080/media/music/" + name;
        // The nanoTime prefix gives every target path its own name, so no file from an earlier
        // download sits in the way.
        task.path = StoragePaths.getMusicDir() + System.nanoTime() + name;
        return task;
    }

    private void runQueue() {
        events.clear();
        manager.start();
        // "all" is the listener's last event of a run, so waiting for it covers every task in the
        // queue.
        await(() -> events.contains("all"));
    }

    @Test
    public void queueFinishesAFileAndFailsAMissingOne() throws Exception {
        DownloadTask found = task("1.mp3"), missing = task("none.mp3");
        manager.addTask(found);
        manager.addTask(missing);
        assertEquals(DownloadTask.Status.Waiting, found.status);
        runQueue();
        // The strict order shows the second task starts only after the first is done, and that a
        // missing server file ends in failed rather than stopping the queue.
        assertEquals("[start 1.mp3, done 1.mp3, start none.mp3, failed none.mp3, all]", events.toString());
        assertEquals(DownloadTask.Status.Finished, found.status);
        assertEquals(DownloadTask.Status.Failed, missing.status);
        // The downloaded bytes must match the server's source file in the repository byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/music/1.mp3")),
                Files.readAllBytes(Paths.get(found.path)));
    }

    @Test
    public void pausedTaskWaitsUntilResumed() {
        DownloadTask task = task("2.mp3");
        manager.addTask(task);
        // Cancelling before start leaves the task Paused: the run below finishes with only "all",
        // and no file is created.
        manager.cancelTask(task);
        runQueue();
        assertEquals("[all]", events.toString());
        assertEquals(DownloadTask.Status.Paused, task.status);
        assertFalse(new File(task.path).exists());
        // resume alone sets the queue running again, with no further start call; waiting for "all"
        // then shows the task reaching Finished.
        manager.resume(task);
        events.clear();
        await(() -> events.contains("all"));
        assertEquals(DownloadTask.Status.Finished, task.status);
    }

    @Test
    public void failedUploadOfAnImportedSongIsShownAndRestartsTheQueue() {
        TestSupport.signIn();
        DownloadTask song = task("gone.mp3");
        // Local source marks an imported song. Its path and the server both lack "gone.mp3", so
        // the upload fails.
        song.source = DownloadTask.Source.Local;
        events.clear();
        CloudUploader.getInstance(RuntimeEnvironment.getApplication()).uploadTrack(song);
        await(() -> events.contains("all"));
        // The toast shows the upload's failure message, and the "all" event shows the queue was
        // restarted afterwards.
        assertEquals("文件大小不正确", ShadowToast.getTextOfLatestToast());
    }
}
