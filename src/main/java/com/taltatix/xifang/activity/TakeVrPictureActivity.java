/*
 * Shows a live MJPEG preview from a camera reached over wifi at an address taken from resources,
 * takes a picture on tap, and hands the result on to a photo screen. init binds the process to
 * wifi when it can, shows the progress dialog and starts ShowLiveViewTask, which retries until the
 * preview stream opens and gives it to mpLive. A tap detaches the preview and runs ShootTask; its
 * CaptureListener keeps the new file id and, when the capture completes, starts GetThumbnailTask,
 * which opens GLPhotoActivity for a result. onActivityResult then passes a chosen path back and
 * finishes, or restarts the preview.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.vr.network.HttpConnector;
import com.taltatix.xifang.vr.network.HttpEventListener;
import com.taltatix.xifang.vr.view.MJpegInputStream;
import com.taltatix.xifang.vr.view.MJpegView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.xutils.view.annotation.ViewInject;

public class TakeVrPictureActivity extends BaseActivity {
    /**
     * True while the requested wifi network is available, and set at once below Lollipop; each
     * change calls invalidateOptionsMenu.
     */
    private boolean mConnectionSwitchEnabled = false;
    /**
     * Assigned only when forceConnectToWifi registers it, so onDestroy unregisters it under a null
     * check.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    @ViewInject(R.id.live_view)
    MJpegView mpLive;
    @ViewInject(R.id.takepicture)
    ImageView takePicture;

    private ShootTask shootTask;

    /**
     * Null until init starts the first preview; onActivityResult restarts the preview only if it
     * is set.
     */
    private ShowLiveViewTask livePreviewTask = null;

    /**
     * Taken from the launching intent's "title" extra, which may be null, and passed unchanged to
     * the photo screen.
     */
    private String title;
    private String cameraIpAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_vr_picture);
    }

    @Override
    public void init() {
        super.init();

        title = getIntent().getStringExtra("title");
        cameraIpAddress = getResources().getString(R.string.theta_ip_address);

        // The wifi callback arrives later and asynchronously, so the first preview attempts may
        // run before the process is bound to wifi.
        forceConnectToWifi();

        // Hidden by ShowLiveViewTask.onPostExecute whether or not the stream opened.
        showProgressDialog();
        if (livePreviewTask == null) {
            livePreviewTask = new ShowLiveViewTask();
            livePreviewTask.execute(cameraIpAddress);
        }
    }

    /**
     * Data with result code 1 carries the chosen path, which is passed up under the same code
     * before this screen closes. Null data resumes playback and reconnects the preview that
     * ShootTask detached; non-null data with any other code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 1) {
                Intent intent = new Intent();
                String path = data.getStringExtra("path");
                intent.putExtra("path", path);
                setResult(1, intent);
                finish();
            }
        } else {
            LogUtil.i("devuser", "1111111");
            mpLive.play();
            // cancel(true) only reaches onCancelled, which closes the old stream, if that task is
            // still running; a finished task is just replaced.
            if (livePreviewTask != null) {
                livePreviewTask.cancel(true);
                livePreviewTask = new ShowLiveViewTask();
                livePreviewTask.execute(cameraIpAddress);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("devuser", "222222");
        // Starts again the playback that onPause stopped.
        mpLive.play();
    }

    /**
     * A preview task still running is cancelled, so its onCancelled closes any stream it opened.
     */
    protected void onDestroy() {
        if (livePreviewTask != null) {
            livePreviewTask.cancel(true);
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This pairs with mpLive.play() in onResume.
        mpLive.stopPlay();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CaptureListener hides this dialog, in onCompleted when a file arrived or in
                // onError; after a failed capture the restarted preview task hides it too.
                showProgressDialog();
                shootTask = new ShootTask();
                shootTask.execute();
            }
        });
    }

    /**
     * Wifi接続 強制切り替え
     */
    private void forceConnectToWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // From Lollipop the binding waits for a callback; older versions mark the switch enabled
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // With wifi absent or unavailable at this moment, nothing is registered and the flag
            // stays false.
            if (ni != null && ni.isAvailable()) {
                NetworkRequest.Builder request = new NetworkRequest.Builder();
                request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                NetworkRequest requestedNetwork = request.build();

                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // Makes wifi the default network for this process, so later connections
                        // that do not pick a network of their own use it.
                        ConnectivityManager.setProcessDefaultNetwork(network);
                        mConnectionSwitchEnabled = true;
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        mConnectionSwitchEnabled = false;
                        invalidateOptionsMenu();
                    }
                };
                connectivityManager.registerNetworkCallback(requestedNetwork, networkCallback);
            }

        } else {
            mConnectionSwitchEnabled = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * The worker thread opens the preview; the UI thread then hands the MJPEG stream to mpLive.
     */
    private class ShowLiveViewTask extends AsyncTask<String, String, MJpegInputStream> {
        private InputStream liveStream;

        @Override
        protected MJpegInputStream doInBackground(String... params) {
            MJpegInputStream mjis = null;
            String ipAddress = params[0];

            // Up to 20 attempts with a 500 ms pause after each failure, so about 10 seconds of
            // pauses before giving up with null; the first opened stream ends the loop.
            for (int i = 0; i < 20; i++) {
                LogUtil.i("devuser", "1212");
                try {
                    publishProgress("start Live view" + ipAddress);
                    HttpConnector camera = new HttpConnector(ipAddress);

                    InputStream is = camera.getLivePreview();
                    liveStream = is;

                    mjis = new MJpegInputStream(is);
                    break;

                } catch (IOException e1) {
                    // cancel(true) interrupts this pause, which ends the task with null at once.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                        return null;
                    }
                    publishProgress("11" + e1.toString());
                } catch (JSONException e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            }
            return mjis;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            for (String log : values) {
            }
        }

        /**
         * On null, after all attempts failed, mpLive keeps its current source.
         */
        protected void onPostExecute(MJpegInputStream result) {
            hideProgressDialog();
            if (result != null) {
                mpLive.setSource(result);
            }
        }

        /**
         * Runs instead of onPostExecute after a cancel, so the dialog stays as it is; only the raw
         * stream is closed.
         */
        @Override
        protected void onCancelled(MJpegInputStream result) {
            if (liveStream != null) {
                try {
                    liveStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * STEP3 カメラサーバからサムネイルを取得
     */
    private class GetThumbnailTask extends AsyncTask<Void, String, Void> {
        /**
         * Id reported to CaptureListener.onObjectChanged; used to fetch the thumbnail and sent as
         * the "id" extra.
         */
        private String fileId;

        public GetThumbnailTask(String fileId) {
            this.fileId = fileId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpConnector camera = new HttpConnector(getResources().getString(R.string.theta_ip_address));
            // A null thumbnail leads to a toast instead of the photo screen.
            Bitmap thubnail = camera.getThumb(fileId);
            if (thubnail != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 100 so the image travels as a byte array extra.
                thubnail.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                Intent intent = new Intent(TakeVrPictureActivity.this, GLPhotoActivity.class);
                intent.putExtra("ip", cameraIpAddress);
                intent.putExtra("id", fileId);
                intent.putExtra("image", b);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatter.format(curDate);
                intent.putExtra("title", title);
                // Request code 0; the reply reaches onActivityResult.
                startActivityForResult(intent, 0);
            } else {
                publishProgress("failed to get file data.");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            for (String log : values) {
                // Runs on the UI thread, where toasts can be shown.
                AlertToast(log);
            }
        }

    }

    /**
     * STEP1: 写真撮影 非同期処理
     */
    private class ShootTask extends AsyncTask<Void, Void, HttpConnector.ShootResult> {

        @Override
        protected void onPreExecute() {
            Log.i("devuser", "1122");
        }

        @Override
        protected HttpConnector.ShootResult doInBackground(Void... params) {
            Log.i("devuser", "3344");
            // Detaches the preview before capturing; onPostExecute restarts it on failure, and
            // onActivityResult after the photo screen returns without data.
            mpLive.setSource(null);
            Log.i("devuser", "ent34=");
            HttpEventListener postviewListener = new CaptureListener();
            Log.i("devuser", "ent78=");
            HttpConnector camera = new HttpConnector(getResources().getString(R.string.theta_ip_address));
            Log.i("devuser", "ent90=");
            // Waits for the camera's answer on this worker thread, passing CaptureListener for the
            // file events.
            HttpConnector.ShootResult result = camera.takePicture(postviewListener);
            Log.i("devuser", "ent56=");
            return result;
        }

        @Override
        protected void onPostExecute(HttpConnector.ShootResult result) {
            // Failures show a toast and start the preview detached in doInBackground again; its
            // task hides the dialog. On SUCCESS the flow continues through
            // CaptureListener.onCompleted.
            if (result == HttpConnector.ShootResult.FAIL_CAMERA_DISCONNECTED) {
                AlertToast("takePicture:FAIL_CAMERA_DISCONNECTED");
            } else if (result == HttpConnector.ShootResult.FAIL_STORE_FULL) {
                AlertToast("takePicture:FAIL_STORE_FULL");
            } else if (result == HttpConnector.ShootResult.FAIL_DEVICE_BUSY) {
                AlertToast("takePicture:FAIL_DEVICE_BUSY");
            } else if (result == HttpConnector.ShootResult.SUCCESS) {
            }
            // Any result but SUCCESS, null included, starts a new preview task.
            if (result != HttpConnector.ShootResult.SUCCESS) {
                livePreviewTask = new ShowLiveViewTask();
                livePreviewTask.execute(cameraIpAddress);
            }
        }

        private class CaptureListener implements HttpEventListener {
            private String latestCapturedFileId;
            /**
             * Set once a file id arrives and never reset; onCompleted goes on only if
             * onObjectChanged ran first.
             */
            private boolean ImageAdd = false;

            @Override
            public void onCheckStatus(boolean newStatus) {
            }

            @Override
            public void onObjectChanged(String latestCapturedFileId) {
                ImageAdd = true;
                this.latestCapturedFileId = latestCapturedFileId;
            }

            @Override
            public void onCompleted() {
                if (ImageAdd) {
                    LogUtil.i("devuser", "imageadd=");
                    // The dialog and AsyncTask work is posted to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.i("devuser", "imageadd111111=");
                            hideProgressDialog();
                            new GetThumbnailTask(latestCapturedFileId).execute();
                        }
                    });
                }
            }

            /**
             * Only hides the dialog; the message is dropped.
             */
            @Override
            public void onError(String arg0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
        }
    }
}
