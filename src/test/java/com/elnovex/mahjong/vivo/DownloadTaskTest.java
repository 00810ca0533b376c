/*
 * Runs DownloadTask against an okhttp MockWebServer. It checks both the files written into a
 * temporary folder and the DOWN, DOWN_END and DOWN_ERROR messages that reach the scripts. setUp
 * creates AppActivity so its static handler exists before any task reports. The tests then pump
 * the main looper through Scripts until the expected messages arrive. Bodies are seeded random
 * bytes, so every file can be compared byte for byte with what the server sent.
 */
package com.elnovex.mahjong.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Scripts;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private String dirPath;

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // dirPath ends with the separator because the tests join it to file names by plain
        // concatenation.
        dirPath = folder.getRoot().getPath() + File.separator;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static byte[] bytes(int size, int seed) {
        byte[] bytes = new byte[size];
        // A fixed seed gives the same bytes on every run, and different seeds keep the files
        // distinct.
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    private static MockResponse body(byte[] bytes, int from) {
        // Serves the bytes from offset from to the end, the way a server answers a range request;
        // from 0 serves the whole file.
        return new MockResponse().setBody(new Buffer().write(bytes, from, bytes.length - from));
    }

    private DownloadTask task(String url, String fileName) {
        return new DownloadTask(new DownloadTask.Builder().setUrl(url).setDirPath(dirPath).setFileName(fileName));
    }

    private List<Integer> progress() throws Exception {
        // Every DOWN payload is JSON. Its size is always "0" here, and downporgress must never
        // decrease from one report to the next.
        List<String> messages = Scripts.of(AppActivity.DOWN);
        Integer[] percents = new Integer[messages.size()];
        for (int i = 0; i < percents.length; i++) {
            JSONObject json = new JSONObject(messages.get(i));
            assertEquals("0", json.getString("size"));
            percents[i] = json.getInt("downporgress");
            assertTrue(i == 0 || percents[i] >= percents[i - 1]);
        }
        return Arrays.asList(percents);
    }

    @Test
    public void downloadFromTheScriptsReportsProgressThenTheFile() throws Exception {
        byte[] whole = bytes(60000, 1);
        server.enqueue(body(whole, 0));
        // Goes through the scripts' entry point, so the task starts the same way the game starts
        // it.
        AppActivity.download(server.url("/a.bin").toString(), dirPath, "a.bin");

        File file = new File(dirPath + "a.bin");
        // The DOWN_END payload is the file path as a JSON string, quotes included.
        assertEquals(Arrays.asList("\"" + file.getPath() + "\""), Scripts.await(AppActivity.DOWN_END, 1));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        List<Integer> progress = progress();
        assertTrue(progress.size() > 1 && progress.get(0) < progress.get(progress.size() - 1));
        // Even a fresh download sends a Range header, starting at byte 0.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void pausedTaskResetResumesFromTheBytesOnDisk() throws Exception {
        byte[] whole = bytes(60000, 2);
        File file = new File(dirPath + "b.bin");
        // Half the file is already on disk, and the server answers 206 with only the missing 30000
        // bytes.
        Files.write(file.toPath(), Arrays.copyOf(whole, 30000));
        server.enqueue(body(whole, 30000).setResponseCode(206));
        DownloadTask task = task(server.url("/b.bin").toString(), "b.bin");
        // After paused is set, reset starts the download again. Range bytes=30000- shows it
        // resumed from the length of the file on disk.
        task.paused = true;
        task.reset();

        Scripts.await(AppActivity.DOWN_END, 1);
        assertEquals("bytes=30000-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        // The first report already counts the 30000 bytes on disk plus what has just been read, so
        // it is above 50 percent.
        assertTrue(progress().get(0) > 50);
    }

    @Test
    public void pauseWhileReadingStopsWithoutReportingTheEnd() throws Exception {
        // 6000 bytes every 100 ms makes the 60000-byte body take about a second, so the test can
        // pause partway through.
        server.enqueue(body(bytes(60000, 5), 0).throttleBody(6000, 100, TimeUnit.MILLISECONDS));
        final DownloadTask task = task(server.url("/p.bin").toString(), "p.bin");
        task.start();
        Scripts.await(AppActivity.DOWN, 1);
        // Set from the test thread while the task is reading; the task has to notice it and stop
        // on its own.
        task.paused = true;

        // downloading turning false is the only sign that the task stopped. No DOWN_END may
        // follow, and the file stays short.
        Scripts.idleUntil(() -> !task.downloading);
        assertFalse(task.downloading);
        assertTrue(Scripts.of(AppActivity.DOWN_END).isEmpty());
        assertTrue(new File(dirPath + "p.bin").length() < 60000);
    }

    @Test
    public void fullBodyRefusedRangeOrErrorStatusLeavesTheFileWhole() throws Exception {
        byte[] whole = bytes(60000, 6);
        Files.write(new File(dirPath + "full.bin").toPath(), Arrays.copyOf(whole, 30000));
        Files.write(new File(dirPath + "done.bin").toPath(), whole);
        Files.write(new File(dirPath + "lost.bin").toPath(), Arrays.copyOf(whole, 30000));
        // full.bin holds half the file, but the server ignores the range and sends all 60000 bytes
        // with status 200. The file must end up equal to the body, not 90000 bytes long from
        // appending.
        server.enqueue(body(whole, 0));
        task(server.url("/full.bin").toString(), "full.bin").start();
        Scripts.await(AppActivity.DOWN_END, 1);
        // done.bin is already complete, so a 416 answer to its range request must count as
        // finished. DOWN_END arrives a second time, and the HTML body is not written into the
        // file.
        server.enqueue(new MockResponse().setResponseCode(416).setBody("<html>416</html>"));
        task(server.url("/done.bin").toString(), "done.bin").start();
        Scripts.await(AppActivity.DOWN_END, 2);
        // A 404 must report DOWN_ERROR and leave the half file as it was, with no error page
        // added.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<html>404</html>"));
        task(server.url("/lost.bin").toString(), "lost.bin").start();

        assertEquals(1, Scripts.await(AppActivity.DOWN_ERROR, 1).size());
        assertArrayEquals(whole, Files.readAllBytes(new File(dirPath + "full.bin").toPath()));
        assertArrayEquals(whole, Files.readAllBytes(new File(dirPath + "done.bin").toPath()));
        assertArrayEquals(Arrays.copyOf(whole, 30000), Files.readAllBytes(new File(dirPath + "lost.bin").toPath()));
    }

    @Test
    public void twoTasksEachWriteTheirOwnFile() throws Exception {
        final byte[] first = bytes(40000, 3);
        final byte[] second = bytes(30000, 4);
        // The dispatcher answers by path, so two tasks running at once each get their own body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return body(request.getPath().equals("/1") ? first : second, 0);
            }
        });
        DownloadTask one = task(server.url("/1").toString(), "1.bin");
        DownloadTask two = task(server.url("/2").toString(), "2.bin");
        one.start();
        two.start();

        // Two DOWN_END messages and two intact files show that the tasks share no file or buffer.
        assertEquals(2, Scripts.await(AppActivity.DOWN_END, 2).size());
        assertArrayEquals(first, Files.readAllBytes(new File(dirPath + "1.bin").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(dirPath + "2.bin").toPath()));
    }

    @Test
    public void emptyOrNonHttpUrlReportsAnErrorWithoutARequest() throws Exception {
        // An empty URL and an ftp URL are both rejected before any request is made, and no file is
        // created.
        task("", "x.bin").start();
        task("ftp://" + server.getHostName() + ":" + server.getPort() + "/x.bin", "x.bin").start();

        assertEquals(2, Scripts.await(AppActivity.DOWN_ERROR, 2).size());
        assertEquals(0, server.getRequestCount());
        assertFalse(new File(dirPath + "x.bin").exists());
    }

    @Test
    public void unreachableServerReportsAnErrorAndRetriesAfterASecond() throws Exception {
        int port;
        // Binding port 0 and closing it at once yields a free port with nothing listening, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        task("http://127.0.0.1:" + port + "/x.bin", "x.bin").start();

        assertEquals(1, Scripts.await(AppActivity.DOWN_ERROR, 1).size());
        // After the first error the task tries again about a second later. Each pass moves
        // Robolectric's main-looper clock on by 100 ms, until a second DOWN_ERROR arrives or 10 s
        // of real time have passed.
        long end = System.currentTimeMillis() + 10000;
        while (Scripts.of(AppActivity.DOWN_ERROR).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, Scripts.of(AppActivity.DOWN_ERROR).size());
    }
}
