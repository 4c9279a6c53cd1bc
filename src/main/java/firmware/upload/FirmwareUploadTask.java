/*
 * Uploads a firmware file from local storage to a connected camera as one multipart/form-data
 * POST, run on an AsyncTask background thread. doInBackground computes the exact body length and
 * streams the file in pieces, publishing a fraction from 0 to 1 as it goes. It returns 0 on HTTP
 * 200, -14004 on any other status, -14005 on an IOException and -14046 when cancelled. The
 * main-thread callbacks turn that result or the cancellation into one final listener call and then
 * drop the listener. cancelUpload sets the cancel flag that the upload polls and closes the shared
 * connection field.
 */
package firmware.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.melsatra.insta360.basecamera.CameraModule;
import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.log.CameraLogger;
import com.melsatra.sdkcamera.upgrade.FwUpgradeListener;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class FirmwareUploadTask extends AsyncTask<String, Double, Integer> {

    public static final CameraLogger logger = CameraLogger.getLogger(FirmwareUploadTask.class);

    public File file;
    public FwUpgradeListener listener;
    /**
     * A random UUID string of 36 characters, fixed per task so the Content-Type header and every
     * delimiter line carry the same separator.
     */
    public String boundary;
    /**
     * Set inside doInBackground and cleared by closeConnection, so it is shared between the worker
     * thread and whichever thread calls cancelUpload.
     */
    public HttpURLConnection connection;
    public BaseCamera camera;

    public FirmwareUploadTask(BaseCamera camera, String path, FwUpgradeListener listener) {
        this.file = new File(path);
        this.listener = listener;
        this.boundary = UUID.randomUUID().toString();
        this.camera = camera;
    }

    @Override
    public Integer doInBackground(String... params) {
        // Checked before the file is opened, so a task cancelled before it starts opens no file or
        // connection.
        if (isCancelled()) return -14046;

        //0% before uploaded
        publishProgress(0d);

        FileInputStream fileInputStream = null;
        DataOutputStream out = null;
        try {
            // Camera address built from host, port and firmware upload path
            fileInputStream = new FileInputStream(file);
            // The three parts are joined with nothing added between them, so the getters' values
            // must together form a full URL with scheme, colon and slashes.
            String destUrl = camera.getCameraHost() + camera.getPort()
                    + camera.getFirmwareUploadPath();
            URL url = new URL(destUrl);

            // Get http url connection, camera via wifi need bind to the network, get the connection from this network
            Network bindNetwork = null;
            // Over Wi-Fi the first network whose type is Wi-Fi is used, so the request goes out on
            // that network rather than the system's default route. For other connection types, or
            // if no Wi-Fi network is found, url.openConnection uses the default route.
            if (camera.getConnectType() == BaseCamera.ConnectType.WIFI) {
                ConnectivityManager connectivityManager = (ConnectivityManager) CameraModule.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] allNetworks = connectivityManager.getAllNetworks();
                for (Network network : allNetworks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null
                            && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        bindNetwork = network;
                        break;
                    }
                }
            }

            HttpURLConnection connection;
            if (bindNetwork != null) {
                connection = (HttpURLConnection) bindNetwork.openConnection(url);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            this.connection = connection;
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);

            // totalLength: total byte of field line + file name line
            // + file type line + empty line + tail line + end line + file
            long contentLength = 0;
            String firstStartLine = "--" + boundary + "\r\n";
            contentLength += firstStartLine.getBytes("UTF-8").length;
            String fileNameLine = "Content-Disposition: form-data; name=\"file\"; filename=\"" + this.file.getName() + "\"\r\n";
            contentLength += fileNameLine.getBytes("UTF-8").length;
            String fileTypeLine = "Content-Type:" + "application/octet-stream" + " \r\n";
            contentLength += fileTypeLine.getBytes("UTF-8").length;
            String emptyLine = "\r\n";
            contentLength += emptyLine.getBytes("UTF-8").length;
            String tailLine = "\r\n";
            contentLength += tailLine.getBytes("UTF-8").length;
            String endLine = "--" + boundary + "--\r\n";
            contentLength += endLine.getBytes("UTF-8").length;
            contentLength += this.file.length();
            logger.i("totalLength: " + contentLength);
            // Fixed-length streaming sends this count as Content-Length without buffering the
            // body, so the bytes written below must match it exactly. The file-name line is
            // therefore written as UTF-8. The other lines are ASCII, and for those writeBytes
            // produces the same count.
            connection.setFixedLengthStreamingMode(contentLength);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.connect();

            // Write the multipart body to the connection output stream
            out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(firstStartLine);
            out.write(fileNameLine.getBytes("UTF-8"));
            out.writeBytes(fileTypeLine);
            out.writeBytes(emptyLine);

            final int PIECE_SIZE = 256 * 1024;
            // Each read asks for at most 262144 bytes, bounded by what the stream reports as
            // available. The buffer is sized from this first value, and the loop ends when read
            // returns 0 or -1.
            int piece = Math.min(fileInputStream.available(), PIECE_SIZE);
            byte[] buffer = new byte[piece];
            int length = fileInputStream.read(buffer, 0, piece);
            long uploadedLength = 0;
            while (length > 0) {
                // Cancellation is polled once per piece, so a cancel takes effect after at most
                // one more piece is written.
                if (isCancelled()) {
                    closeQuietly(fileInputStream);
                    closeQuietly(out);
                    return -14046;
                }

                // Writes and counts the bytes actually read, which can be fewer than piece.
                out.write(buffer, 0, length);
                uploadedLength += length;
                // For example, after the first piece of a 1,000,000-byte file, 262144 / 1000000
                // gives about 0.262.
                publishProgress(uploadedLength * 1d / file.length());

                piece = Math.min(fileInputStream.available(), PIECE_SIZE);
                length = fileInputStream.read(buffer, 0, piece);
            }
            out.writeBytes(tailLine);
            out.writeBytes(endLine);

            //100% after uploaded
            publishProgress(1d);

            // Read the camera's response status
            int code = connection.getResponseCode();
            // The response is read only after the whole body has been sent, and the streams and
            // the connection are closed only after that.
            String responseMessage = connection.getResponseMessage();
            logger.d("update firmware to camera, http url connection: "
                    + "response code: " + code
                    + ", response message: " + responseMessage);

            fileInputStream.close();
            out.flush();
            out.close();
            closeConnection();

            // A cancel that arrives while the task waits for the response still yields the cancel
            // code, even when the camera answered 200.
            if (!isCancelled()){
                // 400, 500 and every other non-200 status all map to -14004; only the log line
                // differs.
                if (code == 200) {
                    logger.d("camera upload firmware ok");
                    return 0;
                } else if (code == 400) {
                    logger.e("camera upload firmware http error 400");
                    return -14004;
                } else if (code == 500) {
                    logger.e("camera upload firmware http error 500");
                    return -14004;
                } else {
                    logger.e("camera upload firmware http error other");
                    return -14004;
                }
            } else {
                return -14046;
            }
        } catch (IOException e) {
            logger.e("camera upload firmware io exception");
            e.printStackTrace();
            // Any IOException from opening, writing or reading the response ends here. Each close
            // step tolerates null, because the streams or the connection may not have been opened
            // yet.
            closeConnection();
            closeQuietly(fileInputStream);
            closeQuietly(out);
            return -14005;
        }
    }

    @Override
    public void onCancelled() {
        logger.d("upload firmware to camera cancel");
        super.onCancelled();
        if (listener != null) {
            listener.onUpgradeCancel();
            listener = null;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        logger.d("upload firmware to camera result: " + result);
        if (listener != null) {
            // Maps the result codes from doInBackground to listener calls; -14004 and -14005 both
            // report as a failure with the same message.
            if (result == 0) {
                listener.onUpgradeSuccess();
            } else if (result == -14046) {
                listener.onUpgradeCancel();
            } else {
                listener.onUpgradeFail(result, "Http Server Error");
            }
            listener = null;
        }
    }

    @Override
    public void onProgressUpdate(Double... values) {
        // values[0] is a fraction from 0 to 1, not a percentage.
        logger.d("upload firmware to camera progress: " + values[0]);
        if (listener != null) {
            listener.onUpgradeProgress(values[0]);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Synchronized because the worker thread and the thread calling cancelUpload may both close
     * the connection. Nulling the field makes a second call do nothing.
     */
    public final synchronized void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * Cancels the task without interrupting the running upload, then closes the connection.
     * */
    public void cancelUpload() {
        // The flag set here is what the upload loop and the post-response check in doInBackground
        // read.
        super.cancel(false);
        closeConnection();
    }
}
