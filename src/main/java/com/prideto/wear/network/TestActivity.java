/*
 * Exercises the network layer from an activity. One method wraps a local image in a multipart part
 * and passes it to HttpSubscribe.upLoadFile. Another downloads a file into an app-owned apk folder
 * through HttpSubscribe.downloadFile while a horizontal ProgressDialog shows the percentage.
 * getApkPath supplies and creates that folder before the request is made. The dialog is held in a
 * field so the download listener's progress callback can still reach it after download has
 * returned.
 */
package com.prideto.wear.network;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import com.prideto.wear.network.download.FileDownloadListener;
import com.prideto.wear.network.subscribe.HttpSubscribe;
import com.prideto.wear.network.util.OnSuccessAndFaultListener;
import com.prideto.wear.ui.BaseActivity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TestActivity extends BaseActivity {
    /**
     * Replaced on each download call; the progress callback reads this field, so it has to be
     * assigned before downloadFile is started.
     */
    private ProgressDialog progressDialog;


    private void uploadFile() {
        File file = new File("/sdcard/img.jpg");
        RequestBody requestBody = MultipartBody.create(MediaType.parse("image/*"), file);
        // The form field name "file" is what the server receives as the part name, and the file
        // name sent is taken from the path, here img.jpg.
        MultipartBody.Part filedBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        HttpSubscribe.upLoadFile("", null, filedBody, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFault(String errorMsg) {

            }
        });


    }


    private void download(String url) {
        progressDialog = new ProgressDialog(this);
        //设置进度条的形式为水平的进度条样式
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.show();

        // The folder and name are passed separately and rejoined by downloadFile, which also
        // creates the folder if it is still missing.
        File file = new File(getApkPath(), "rxjava.apk");
        HttpSubscribe.downloadFile(url, file.getPath(), file.getName(), new FileDownloadListener() {
            @Override
            public void onDownLoadSuccess(File file) {
                Log.e("==============>", "下载成功");

            }

            @Override
            public void onDownLoadFail(String msg) {
                Log.e("==============>", "下载失败");
            }

            @Override
            public void onProgress(int progress, long total) {
                // progress arrives as a 0 to 100 percentage, which matches the dialog's default
                // maximum of 100.
                progressDialog.setProgress(progress);
            }
        });
    }


    public String getApkPath() {
        String apkPath = "";
        // Uses the app's external files subfolder "apk" while external storage is mounted,
        // otherwise an "apk" folder under the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            apkPath = getExternalFilesDir("apk").getAbsolutePath();
        } else {
            apkPath = getFilesDir() + File.separator + "apk";
        }
        File file = new File(apkPath);
        Log.e("测试路径", apkPath);
        // mkdirs also creates missing parents; its boolean result is ignored, so a failure only
        // shows up when a file is later opened there.
        if (!file.exists()) {
            file.mkdirs();
        }
        return apkPath;

    }
}
