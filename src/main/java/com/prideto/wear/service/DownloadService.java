/*
 * Downloads an update APK from the "url" extra of the start intent, shows its progress in a custom
 * ongoing notification, and opens the system installer once the file is complete and its signing
 * certificates match the installed app. onStartCommand registers a receiver for the notification's
 * pause and delete broadcasts, then downloadApk builds the notification and runs a DownloadTask on
 * a background thread. The task reads the response into a fixed file, polls the volatile isPause
 * and isCon flags that the receiver flips, and posts each stage to MyHandler. MyHandler updates or
 * cancels the notification on the main thread and then installs or stops the service. The
 * receiver, the task and the handler all share mNotification, mNotificationManager and task.
 */
package com.prideto.wear.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.prideto.wear.R;
import com.prideto.wear.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadService extends Service {
    /**
     * Single notification id used for every notify and cancel of the download notification, so
     * each update replaces the previous one.
     */
    private static final int NOTIFY_ID = 0;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * isPause is set by a pause tap and makes the read loop drop its connection; isCon is set by a
     * resume tap and makes the loop reconnect with a Range header. Both are written on the main
     * thread and read on the task thread, hence volatile.
     */
    private volatile boolean isCon, isPause;
    private DownloadBroadcastReceiver downloadBroadcastReceiver;
    /**
     * Holds the service itself; the receiver and MyHandler cast it back to DownloadService to
     * reach its fields.
     */
    private Context mContext;
    private String downloadUrl;
    private File downloadFile;
    /**
     * Kept so the delete broadcast can call cancel(true) on the running download.
     */
    private DownloadTask task;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = DownloadService.this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel, so the channel whose id the
        // builder in setUpNotification uses is created here first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_prideto_wear_id", "com_prideto_wear_channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("com_prideto_wear_udpate");
            //如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
            channel.enableLights(false);
            //设置通知出现时的闪灯（如果 android 设备支持的话）
            channel.setLightColor(Color.WHITE);
            //设置通知出现时的震动（如果 android 设备支持的话）
            channel.enableVibration(false);
            mNotificationManager.createNotificationChannel(channel);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing: no receiver is registered and no download starts.
        if (intent != null) {
            IntentFilter intentFilter = new IntentFilter(DownloadBroadcastReceiver.ACTION_ONCLICK);
            intentFilter.addAction(DownloadBroadcastReceiver.ACTION_DELETE);
            downloadBroadcastReceiver = new DownloadBroadcastReceiver();
            // Registered before the download starts, so taps on the notification's pause button
            // and its dismissal reach the service; onDestroy unregisters it.
            registerReceiver(downloadBroadcastReceiver, intentFilter);

            Bundle bundle = intent.getExtras();
            downloadUrl = bundle.getString("url");
            downloadApk();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadApk() {
        setUpNotification();
        // The target is always update.apk in the app's external "apk" directory, and each download
        // overwrites it.
        downloadFile = new File(getExternalFilesDir("apk"), "update.apk");
        ProgressBar progressBar = new ProgressBar(mContext);
        task = new DownloadTask(mContext, downloadFile, progressBar);
        // execute runs doInBackground off the main thread with downloadUrl as its only argument.
        task.execute(downloadUrl);
    }

    private void setUpNotification() {
        long when = System.currentTimeMillis();

        RemoteViews rv_appinfo = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        rv_appinfo.setTextViewText(R.id.name, getString(R.string.app_name) + "正在下载...");
        //暂停按钮事件
        Intent intent = new Intent(DownloadBroadcastReceiver.ACTION_ONCLICK);
        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as separate broadcasts.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        rv_appinfo.setOnClickPendingIntent(R.id.pause, pIntent);

        //删除事件
        Intent deleteIntent = new Intent(DownloadBroadcastReceiver.ACTION_DELETE);
        PendingIntent dIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, 0);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com_prideto_wear_id");
        // Ongoing, so the user cannot swipe the notification away until a pause clears that flag;
        // the delete intent fires when it is dismissed and cancels the task.
        mNotification = builder
                .setContent(rv_appinfo)
                .setOngoing(true)//等于Flags.FLAG_ONGOING_EVENT
                .setSmallIcon(R.mipmap.app_icon)
                .setTicker("开始下载")
                .setWhen(when)
                .setDeleteIntent(dIntent)
                .build();
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }


    /**
     * Inner class so it can reach the service; onReceive runs on the main thread while the task
     * thread polls the flags it changes.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_ONCLICK = "DownloadBroadcastReceiver.action.onclick";
        public static final String ACTION_DELETE = "DownloadBroadcastReceiver.action.delete";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_ONCLICK)) {
                DownloadService that = (DownloadService) mContext;
                if (!that.isPause) {// isPause==false  ----》点击后暂停
                    that.isPause = true;
                    // Assigning flags replaces them all, which drops FLAG_ONGOING_EVENT and lets
                    // the user swipe the paused notification away, sending ACTION_DELETE.
                    that.mNotification.flags = Notification.FLAG_AUTO_CANCEL;// 能被清理掉
                    that.mNotification.contentView.setTextViewText(R.id.tips, "已暂停");
                    that.mNotification.contentView.setImageViewResource(R.id.pause, R.drawable.icon_continue);
                    that.mNotificationManager.notify(NOTIFY_ID, that.mNotification);
                } else {//isPause==TRUE   ----》 开始下载
                    that.isPause = false;
                    // isCon tells the read loop to open a new connection starting at the bytes
                    // already written, instead of reading from the disconnected stream.
                    that.isCon = true;
                    that.mNotification.contentView.setTextViewText(R.id.tips, "正在下载");
                    that.mNotification.flags = Notification.FLAG_ONGOING_EVENT;//不能被清理掉
                    that.mNotification.contentView.setImageViewResource(R.id.pause, R.drawable.icon_pause);
                    that.mNotificationManager.notify(NOTIFY_ID, that.mNotification);
                }
            } else if (intent.getAction().equals(ACTION_DELETE)) {
                ((DownloadService) mContext).task.cancel(true);
            }
        }
    }

    /**
     * Built in the DownloadTask constructor, which runs on the main thread from onStartCommand, so
     * messages are handled on the main looper where the notification is touched.
     */
    static class MyHandler<T> extends Handler {
        public static final int DOWN_START = 0, DOWN_UPDATE = 1, DOWN_FINISH = 2, DOWN_SUCCESS = 3,
                DOWN_FAILUE = 4, DOWN_CANCEL = 5;
        /**
         * Weak reference to the service; handleMessage casts it to DownloadService on every
         * message.
         */
        WeakReference<Context> mContext;

        public MyHandler(Context context, ProgressBar bar) {
            this.mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService that = (DownloadService) mContext.get();

            switch (msg.what) {
                case DOWN_START:
                    break;
                // The "progress" value is a percentage from 0 to 100, drawn against a fixed
                // maximum of 100.
                case DOWN_UPDATE:
                    int progress = msg.getData().getInt("progress");
                    RemoteViews rv = that.mNotification.contentView;
                    rv.setTextViewText(R.id.tv_progress, progress + "%");
                    rv.setProgressBar(R.id.progressbar, 100, progress, false);
                    that.mNotificationManager.notify(NOTIFY_ID, that.mNotification);
                    break;
                // Sent by onCancelled after DOWN_CANCEL, so a cancelled download ends with the
                // service stopping.
                case DOWN_FINISH:
                    that.mNotificationManager.cancel(NOTIFY_ID);
                    that.stopSelf();
                    break;
                // The notification is removed and the installer opened, but the service is not
                // stopped on this path.
                case DOWN_SUCCESS:
                    that.mNotificationManager.cancel(NOTIFY_ID);
                    that.installApk();
                    break;
                case DOWN_FAILUE:
                    that.mNotificationManager.cancel(NOTIFY_ID);
                    ToastUtils.showMessage("更新失败");
                    that.stopSelf();
                    break;
                // Only shows a toast; stopping is left to the DOWN_FINISH that onCancelled posts
                // after it.
                case DOWN_CANCEL:
                    that.mNotificationManager.cancel(NOTIFY_ID);
                    ToastUtils.showMessage("用户取消");
                    break;
            }
        }
    }


    /**
     * 安装apk
     */
    private void installApk() {
        try {
            // A file whose certificates differ from the running app's shows a failure toast and
            // never reaches the installer.
            if (!hasSameSignatureAsInstalled(downloadFile)) {
                ToastUtils.showMessage("更新失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", downloadFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {//Android 7.0 之前直接使用 Uri.fromFile(file) 即可
                intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验apk签名与当前应用一致
     */
    private boolean hasSameSignatureAsInstalled(File apk) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        // Parses the downloaded file itself; a file that cannot be parsed gives null and so fails
        // the check.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (installed.signatures == null || installed.signatures.length == 0) {
            return false;
        }
        // Compares the certificates as sets, so order and duplicates do not matter: archive {A}
        // against installed {A} is true, {A, B} against {A} is false.
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }


    /**
     * Non-static inner class, so doInBackground reads and resets the service's isPause and isCon
     * directly.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private MyHandler<Context> mHandler;
        private File saveDir;

        public DownloadTask(Context context, File file, ProgressBar downloading) {
            this.saveDir = file;
            this.mHandler = new MyHandler<Context>(context, downloading);
        }

        /**
         * Runs on the main thread after cancel(true) once doInBackground has returned; it posts
         * CANCEL and then FINISH so the notification goes away and the service stops.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mHandler.sendEmptyMessage(MyHandler.DOWN_CANCEL);
            mHandler.sendEmptyMessage(MyHandler.DOWN_FINISH);
        }

        /**
         * 获取连接
         */
        private HttpURLConnection getConnection(URL downloadUrl) {
            // Returns null if openConnection throws; the caller's first use of it then throws,
            // which doInBackground's catch turns into DOWN_FAILUE.
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                // A connect taking over 10 s or a read stalling over 20 s throws a timeout, which
                // also ends as DOWN_FAILUE.
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setReadTimeout(20 * 1000);
                urlConnection.setRequestMethod("GET");
                // Asking for identity encoding keeps the body uncompressed, so getContentLength
                // matches the bytes actually read and the byte-count success test holds.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setUseCaches(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return urlConnection;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String downloadUrl = arg0[0];
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection httpConnection = getConnection(url);
                // A non-200 response fails the task like any other error.
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    mHandler.sendEmptyMessage(MyHandler.DOWN_FAILUE);
                    return null;
                }

                // 发送开始下载消息
                mHandler.sendEmptyMessage(MyHandler.DOWN_START);

                // This is -1 when the server sends no length. Progress then goes negative and is not
                // shown, and the end of the stream marks the end of the file.
                int lenghtOfFile = httpConnection.getContentLength();
                InputStream inputStream = httpConnection.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(saveDir, false); // if
                // file
                // already
                // exists
                // will
                // overwrite
                byte buffer[] = new byte[1024];
                int downloadedSize = 0;
                int numread;

                // Both flags are reset here, so a pause or resume tapped before the first response
                // arrives has no effect.
                isPause = false;
                isCon = false;
                int oldProgress = 0;
                // While paused, each pass only disconnects and checks for cancellation; nothing is
                // read until the receiver clears isPause.
                while (true) {
                    if (isPause) {
                        // 这里暂停下载，切断连接的方式，来停止写数据
                        httpConnection.disconnect();
                    } else {
                        if (isCon) {
                            //恢复下载时重新连接，设置开始区间继续写入文件
                            httpConnection = getConnection(url);
                            // For example, after 5000 bytes the header is "bytes=5000-", the rest
                            // of the file whether or not its length is known. The server's 206
                            // body is appended to the still-open output stream.
                            httpConnection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                            inputStream = httpConnection.getInputStream();
                        }
                        // Cleared right after reconnecting so each resume opens exactly one new
                        // connection.
                        isCon = false;
                        numread = inputStream.read(buffer);
                        if (numread > 0) {
                            outputStream.write(buffer, 0, numread);
                            downloadedSize += numread;
                            // For example, 1,048,576 bytes of 2,000,000 gives 52.4288, truncated
                            // to 52.
                            int progress = (int) (((double) downloadedSize / (double) lenghtOfFile) * 100);
                            // A new percentage is posted only after a gain of at least 2 points,
                            // e.g. the first update at 2 and the next at 4 or more, which limits
                            // notification refreshes.
                            if (progress - oldProgress > 1) {

                                Message message = new Message();
                                message.what = MyHandler.DOWN_UPDATE;
                                Bundle bundle = message.getData();
                                bundle.putInt("progress", progress);
                                mHandler.sendMessage(message);
                                oldProgress = progress;
                            }
                            // With a known length, success is judged by byte count. The output
                            // stream is never flushed or closed before the install.
                            if (lenghtOfFile >= 0 && downloadedSize >= lenghtOfFile) {
                                mHandler.sendEmptyMessage(MyHandler.DOWN_SUCCESS);
                                break;
                            }
                        } else if (numread < 0) {
                            // The stream ended: a file of unknown length is complete, one cut
                            // short of its length has failed.
                            mHandler.sendEmptyMessage(lenghtOfFile < 0 ? MyHandler.DOWN_SUCCESS : MyHandler.DOWN_FAILUE);
                            break;
                        }
                    }
                    // Checked once per pass, after a read or a disconnect, so a cancel takes
                    // effect only after a blocking read returns.
                    if (isCancelled()) {
                        mHandler.sendEmptyMessage(MyHandler.DOWN_CANCEL);
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MyHandler.DOWN_FAILUE);
                return null;
            }
            return null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if a non-null start intent arrived, hence the null check.
        if (downloadBroadcastReceiver != null)
            unregisterReceiver(downloadBroadcastReceiver);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
