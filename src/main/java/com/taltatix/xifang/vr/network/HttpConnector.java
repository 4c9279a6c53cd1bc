/*
 * Talks to a camera over HTTP by POSTing JSON commands of the form {name, parameters} to its
 * execute endpoint. takePicture sends the capture command and turns an error reply into a
 * ShootResult. It then polls the status endpoint once a second with the command id until the state
 * leaves inProgress, and reports the file location through the listener. getLivePreview hands back
 * the open response stream, and getThumb fetches a small image for a reported file. Every call
 * blocks the calling thread, so call them off the main thread.
 */
package com.taltatix.xifang.vr.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 全景相机的 HTTP 接口（Open Spherical Camera API level 2，无会话）：
 * 实时预览（MJPEG 流）、拍照（等待拍照完成并回报文件地址）、取缩略图。
 */
public class HttpConnector {
    /**
     * Timeouts are in milliseconds. The read timeout applies to command replies and thumbnails,
     * while live preview passes 0.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * Pause between status polls while a capture is in progress.
     */
    private static final long CHECK_STATUS_PERIOD_MS = 1000;

    /**
     * 拍照结果
     */
    public enum ShootResult {
        SUCCESS, FAIL_CAMERA_DISCONNECTED, FAIL_STORE_FULL, FAIL_DEVICE_BUSY
    }

    protected final String mIpAddress;

    public HttpConnector(String cameraIpAddress) {
        mIpAddress = cameraIpAddress;
    }

    protected String commandUrl() {
        return "http://" + mIpAddress + "/osc/commands/execute";
    }

    protected String statusUrl() {
        return "http://" + mIpAddress + "/osc/commands/status";
    }

    /**
     * 发送一条命令，返回连接（调用者读取响应）
     */
    protected HttpURLConnection openCommand(String url, JSONObject body, int readTimeout) throws IOException {
        // Writes the UTF-8 JSON body before the response is requested. The caller owns the
        // returned connection and must read it and disconnect. A readTimeout of 0 means reads
        // never time out.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        connection.setRequestProperty("Accept", "application/json");
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        OutputStream os = connection.getOutputStream();
        os.write(body.toString().getBytes("UTF-8"));
        os.close();
        connection.connect();
        return connection;
    }

    /**
     * 发送命令并把响应解析为 JSON（出错的响应也解析）
     */
    protected JSONObject postJson(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = openCommand(url, body, READ_TIMEOUT);
        try {
            // Replies of 400 and up are read from the error stream, so the camera's JSON error
            // body still reaches errorResult instead of raising an exception.
            InputStream is = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new JSONObject(readAll(is));
        } finally {
            connection.disconnect();
        }
    }

    protected static String readAll(InputStream is) throws IOException {
        if (is == null) {
            // A reply with no body parses as an empty JSON object.
            return "{}";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        is.close();
        return bos.toString("UTF-8");
    }

    protected static JSONObject command(String name, JSONObject parameters) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("name", name);
        // A null parameters becomes {}, so every command has both keys, e.g.
        // command("camera.takePicture", null) gives {"name":"camera.takePicture","parameters":{}}.
        body.put("parameters", parameters == null ? new JSONObject() : parameters);
        return body;
    }

    /**
     * 实时预览：返回 MJPEG 流
     */
    public InputStream getLivePreview() throws IOException, JSONException {
        // Read timeout 0 because the preview stream has no end. On success the connection stays
        // open, and the caller owns the returned stream.
        HttpURLConnection connection = openCommand(commandUrl(), command("camera.getLivePreview", null), 0);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("getLivePreview: HTTP " + connection.getResponseCode());
        }
        return connection.getInputStream();
    }

    /**
     * 拍照：命令被相机接受后轮询状态，拍完时 listener.onObjectChanged(文件地址) 再 onCompleted()；
     * 过程中出错时 listener.onError()
     */
    public ShootResult takePicture(HttpEventListener listener) {
        return takePicture(listener, null);
    }

    /**
     * 拍照（可带会话参数）
     */
    protected ShootResult takePicture(HttpEventListener listener, JSONObject parameters) {
        JSONObject response;
        try {
            response = postJson(commandUrl(), command("camera.takePicture", parameters));
        } catch (IOException | JSONException e) {
            // A network or parse failure before any reply is reported as FAIL_CAMERA_DISCONNECTED.
            listener.onError(e.toString());
            return ShootResult.FAIL_CAMERA_DISCONNECTED;
        }
        ShootResult error = errorResult(response);
        if (error != null) {
            listener.onError(response.optJSONObject("error") != null ? response.optJSONObject("error").toString() : "error");
            return error;
        }
        // Listener order on success is onCheckStatus(false) per poll, onCheckStatus(true) once,
        // then onObjectChanged with the file location and finally onCompleted.
        String fileId = waitDone(response, listener);
        if (fileId == null) {
            // Every null from waitDone maps to FAIL_CAMERA_DISCONNECTED, whatever the cause.
            return ShootResult.FAIL_CAMERA_DISCONNECTED;
        }
        listener.onObjectChanged(fileId);
        listener.onCompleted();
        return ShootResult.SUCCESS;
    }

    /**
     * 相机返回错误时的结果，没有错误时为 null
     */
    private ShootResult errorResult(JSONObject response) {
        JSONObject error = response.optJSONObject("error");
        // A reply counts as an error when it has an error object or its state is "error".
        if (error == null && !"error".equals(response.optString("state"))) {
            return null;
        }
        String code = error == null ? "" : error.optString("code");
        // Codes are matched by substring. A code matching neither group, or an error state without
        // an error object, also gives FAIL_DEVICE_BUSY.
        if (code.contains("Storage") || code.contains("storage") || code.contains("FreeSpace")) {
            return ShootResult.FAIL_STORE_FULL;
        }
        if (code.contains("Busy") || code.contains("busy") || code.contains("ExclusiveUse")) {
            return ShootResult.FAIL_DEVICE_BUSY;
        }
        return ShootResult.FAIL_DEVICE_BUSY;
    }

    /**
     * 命令处理中（inProgress）时按 id 轮询状态直到完成，返回文件地址；失败返回 null
     */
    private String waitDone(JSONObject response, HttpEventListener listener) {
        try {
            while ("inProgress".equals(response.optString("state"))) {
                listener.onCheckStatus(false);
                Thread.sleep(CHECK_STATUS_PERIOD_MS);
                JSONObject body = new JSONObject();
                // The id comes from the latest reply. A reply without an id throws JSONException,
                // which is reported through onError.
                body.put("id", response.getString("id"));
                response = postJson(statusUrl(), body);
            }
            // A reply that is already done skips polling entirely. Any final state other than done
            // is an error.
            if (!"done".equals(response.optString("state"))) {
                listener.onError(response.toString());
                return null;
            }
            listener.onCheckStatus(true);
            JSONObject results = response.optJSONObject("results");
            if (results == null) {
                listener.onError("no results");
                return null;
            }
            // fileUrl is preferred, with fileUri as fallback. If both are absent, null is returned
            // without an onError call.
            String file = results.optString("fileUrl", null);
            if (file == null) {
                file = results.optString("fileUri", null);
            }
            return file;
        } catch (IOException | JSONException e) {
            listener.onError(e.toString());
            return null;
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            listener.onError(e.toString());
            return null;
        }
    }

    /**
     * 取照片的缩略图（fileId 为拍照回报的文件地址），失败返回 null
     */
    public Bitmap getThumb(String fileId) {
        HttpURLConnection connection = null;
        try {
            // The file location is itself a URL, and the thumbnail is requested with a plain GET
            // by appending a type query. A reply that isn't an image decodes to null.
            connection = (HttpURLConnection) new URL(fileId + "?type=thumb").openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
