/*
 * Tests DownloadCenter against a local HTTP server that serves a 50,000-byte file and a 404. A
 * Recorder listener registered on the singleton collects the progress reports and the single
 * success or error. Each test waits on the Recorder's latch before checking the file.
 */
package app.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download center that fetches the home page's second-floor animation: progress as the bytes
 * arrive, the file in place only once complete, and failures reported as errors.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {

    private HttpServer server;
    /**
     * Filled in setUp with (byte)(i * 31), a repeating pattern, so a misplaced or missing byte
     * fails the comparison.
     */
    private final byte[] body = new byte[50_000];
    private final Recorder recorder = new Recorder();

    static final class Recorder extends DownloadCenterListener {
        /**
         * Counted down by either onSuccess or onError, whichever ends the download.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * A concurrent list and volatile fields, because reports may arrive on a thread other than
         * the test's.
         */
        final List<long[]> progress = new CopyOnWriteArrayList<>();
        volatile File saved;
        volatile Throwable error;

        @Override
        public void onProgress(String url, long total, long progress, boolean done) {
            // Each report is stored as the total, the bytes so far, and 1 or 0 for done.
            this.progress.add(new long[]{total, progress, done ? 1 : 0});
        }

        @Override
        public void onSuccess(String url, File savedFile) {
            saved = savedFile;
            finished.countDown();
        }

        @Override
        public void onError(String url, Throwable e) {
            error = e;
            finished.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/anim.zip", exchange -> {
            // Sends the length header, so the download has the 50,000-byte total.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone.zip", exchange -> {
            // A 404 with length -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Removed again in tearDown, so later tests do not feed this recorder.
        DownloadCenter.getInstance().listeners.add(recorder);
    }

    @After
    public void tearDown() {
        DownloadCenter.getInstance().listeners.remove(recorder);
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void aDownloadReportsItsProgressAndEndsInTheTargetFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second_floor/anim.zip");
        // Creates the second_floor directory for the target.
        target.getParentFile().mkdirs();

        DownloadCenter.getInstance().download(url("/anim.zip"), target, 3_000_000);

        // Fails if neither a success nor an error arrives within 10 seconds.
        assertTrue("no result", recorder.finished.await(10, TimeUnit.SECONDS));
        assertNull(recorder.error);
        assertEquals(target, recorder.saved);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        // No leftover file with a .tmp suffix sits beside the target.
        assertFalse(new File(target.getPath() + ".tmp").exists());

        // each report gives the whole length first, then the bytes read so far, rising to all of them
        long last = -1;
        for (long[] report : recorder.progress) {
            assertEquals(body.length, report[0]);
            assertTrue(report[1] >= last);
            last = report[1];
        }
        // The last report has all 50,000 bytes and the done flag set.
        long[] end = recorder.progress.get(recorder.progress.size() - 1);
        assertEquals(body.length, end[1]);
        assertEquals(1, end[2]);
    }

    @Test
    public void aMissingFileIsAnErrorAndLeavesNoFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second_floor/gone.zip");

        DownloadCenter.getInstance().download(url("/gone.zip"), target, 3_000_000);

        assertTrue("no result", recorder.finished.await(10, TimeUnit.SECONDS));
        assertNotNull(recorder.error);
        // A failed download reports no saved file and creates nothing at the target.
        assertNull(recorder.saved);
        assertFalse(target.exists());
    }
}
