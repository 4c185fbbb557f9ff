/*
 * Receives download results and percentage progress from HttpSubscribe.downloadFile.
 */
package com.prideto.wear.network.download;

import java.io.File;

public interface FileDownloadListener {
    void onDownLoadSuccess(File file);

    void onDownLoadFail(String msg);


    void onProgress(int progress, long totoal);
}
