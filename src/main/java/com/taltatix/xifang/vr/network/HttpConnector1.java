/*
 * Variant of HttpConnector whose commands carry a sessionId. The first call that needs the id
 * posts camera.startSession and caches the returned id in mSessionId, which every later preview
 * and capture on this instance reuses. Thumbnails are fetched through a camera.getImage command
 * rather than a URL.
 */
package com.taltatix.xifang.vr.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 较早机型的全景相机接口（Open Spherical Camera API level 1，带会话）：
 * 先 camera.startSession 取得 sessionId，预览用 camera._getLivePreview，拍照后回报 fileUri，
 * 缩略图用 camera.getImage（_type 为 thumb）。
 */
public class HttpConnector1 extends HttpConnector {
    private String mSessionId;

    public HttpConnector1(String cameraIpAddress) {
        super(cameraIpAddress);
    }

    /**
     * 开始会话（已有会话时直接返回）
     */
    private String connect() throws IOException, JSONException {
        if (mSessionId == null) {
            // A reply without results.sessionId throws JSONException and leaves mSessionId null,
            // so the next call tries again.
            JSONObject response = postJson(commandUrl(), command("camera.startSession", null));
            mSessionId = response.getJSONObject("results").getString("sessionId");
        }
        return mSessionId;
    }

    private JSONObject sessionParameters() throws IOException, JSONException {
        JSONObject parameters = new JSONObject();
        parameters.put("sessionId", connect());
        return parameters;
    }

    @Override
    public InputStream getLivePreview() throws IOException, JSONException {
        // Same as the base preview but with the session command name and parameters. Read timeout
        // 0 keeps the endless stream open.
        HttpURLConnection connection = openCommand(commandUrl(), command("camera._getLivePreview", sessionParameters()), 0);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("_getLivePreview: HTTP " + connection.getResponseCode());
        }
        return connection.getInputStream();
    }

    @Override
    public ShootResult takePicture(HttpEventListener listener) {
        JSONObject parameters;
        try {
            // Failing to start a session is reported like an unreachable camera, before any
            // capture command is sent.
            parameters = sessionParameters();
        } catch (IOException | JSONException e) {
            listener.onError(e.toString());
            return ShootResult.FAIL_CAMERA_DISCONNECTED;
        }
        return takePicture(listener, parameters);
    }

    @Override
    public Bitmap getThumb(String fileId) {
        HttpURLConnection connection = null;
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("fileUri", fileId);
            parameters.put("_type", "thumb");
            // fileId here is the location reported by takePicture. The reply body is decoded
            // directly as the image, and an error status makes getInputStream throw, giving null.
            connection = openCommand(commandUrl(), command("camera.getImage", parameters), 30 * 1000);
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
