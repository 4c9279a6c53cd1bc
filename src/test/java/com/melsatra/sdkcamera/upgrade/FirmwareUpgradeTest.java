/*
 * Checks FwUpgradeManager's refusals and FirmwareUploadTask's upload against a local HTTP server.
 * The listener records each outcome as a code in one list, so the order of results can be
 * compared. The upload test writes a known file, lets the task post it to the server's /upload
 * context, and then finds the file's bytes inside the multipart body after the part headers.
 * Because CameraManager is a singleton, tearDown clears the primary camera so a camera set by one
 * test does not stay for the next.
 */
package com.melsatra.sdkcamera.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.camera.CameraManager;
import com.sun.net.httpserver.HttpServer;

import firmware.upload.FirmwareUploadTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the SDK needs no app start-up
@Config(application = android.app.Application.class)
public class FirmwareUpgradeTest {

    @After
    public void tearDown() {
        CameraManager.getInstance().setPrimaryActiveCamera(null);
    }

    @Test
    public void refusedWithoutCameraOrWithLowBattery() {
        List<Integer> codes = new ArrayList<>();
        FwUpgradeListener listener = new Listener(codes);
        // No primary camera is set yet, and this first call fails with -1001.
        FwUpgradeManager.getInstance().startUpgrade("/none.zip", listener);
        // With a camera set, the second call fails with -1002, which the test name ties to low
        // battery. The upload test's camera passes 80 in the same place.
        CameraManager.getInstance().setPrimaryActiveCamera(
                new BaseCamera("One X", BaseCamera.ConnectType.USB, "http://127.0.0.1:", 1, "/", 12));
        FwUpgradeManager.getInstance().startUpgrade("/none.zip", listener);
        assertEquals(Arrays.asList(-1001, -1002), codes);
    }

    @Test
    public void uploadsTheWholeFileAsMultipart() throws Exception {
        // The size is 300 KiB plus 17 bytes, so the file does not fill a whole number of 1024- or
        // 8192-byte buffers and ends in a partial chunk.
        byte[] firmware = new byte[300 * 1024 + 17];
        for (int i = 0; i < firmware.length; i++) {
            // Byte i is i*31 cut to a byte, so a chunk that is misplaced or sent twice changes the
            // content.
            firmware[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("firmware", ".zip");
        Files.write(file.toPath(), firmware);

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                int n;
                // The loop reads until the end of the stream, so the whole request body is kept.
                while ((n = in.read(buf)) > 0) {
                    received.write(buf, 0, n);
                }
            }
            // Length -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            BaseCamera camera = new BaseCamera("One X", BaseCamera.ConnectType.USB, "http://127.0.0.1:",
                    server.getAddress().getPort(), "/upload", 80);
            // doInBackground runs directly on the test thread, and 0 is its success result.
            FirmwareUploadTask task = new FirmwareUploadTask(camera, file.getPath(), null);
            assertEquals(0, (int) task.doInBackground());
        } finally {
            server.stop(0);
            file.delete();
        }

        byte[] body = received.toByteArray();
        // Only the first 200 bytes are searched for the blank line that ends the part headers.
        // ISO-8859-1 maps each byte to one char, so the index is a byte offset.
        String head = new String(body, 0, 200, StandardCharsets.ISO_8859_1);
        int start = head.indexOf("\r\n\r\n") + 4;
        // indexOf returns -1 when the blank line is missing, which makes start 3, so the check
        // fails when no headers end within those 200 bytes.
        assertTrue(start > 4);
        // The file's bytes must follow the headers unchanged.
        byte[] content = Arrays.copyOfRange(body, start, start + firmware.length);
        assertArrayEquals(firmware, content);
        // The rest of the body after the file must end in --\r\n, the end of the closing boundary
        // line.
        assertTrue(new String(body, start + firmware.length, body.length - start - firmware.length,
                StandardCharsets.ISO_8859_1).endsWith("--\r\n"));
    }

    /**
     * Records success as 0, a failure as its error code and a cancel as -14046. Progress is
     * ignored.
     */
    private static class Listener implements FwUpgradeListener {
        private final List<Integer> codes;

        Listener(List<Integer> codes) {
            this.codes = codes;
        }

        @Override
        public void onUpgradeProgress(double progress) {
        }

        @Override
        public void onUpgradeSuccess() {
            codes.add(0);
        }

        @Override
        public void onUpgradeFail(int errorCode, String message) {
            codes.add(errorCode);
        }

        @Override
        public void onUpgradeCancel() {
            codes.add(-14046);
        }
    }
}
