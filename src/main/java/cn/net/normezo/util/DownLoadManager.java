/*
 * Streams an install package over HTTP into a fixed file on external storage. It blocks the caller
 * until the download ends and updates the progress dialog from the same loop. Each call overwrites
 * the same update.apk.
 */
package cn.net.normezo.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

    /**
     * Downloads the file at url to external storage (nectar/update.apk), reporting progress in
     * kilobytes into the dialog. Runs on the calling (worker) thread.
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
        // The storage state is checked first, so the call fails before any network traffic.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IOException("external storage not mounted");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed, HTTP " + conn.getResponseCode());
            }
            // Progress is counted in kilobytes: 2,500,000 bytes give a maximum of 2441. When the
            // length is unknown (-1), max keeps the maximum at 1.
            pd.setMax(Math.max(1, conn.getContentLength() / 1024));
            File dir = new File(Environment.getExternalStorageDirectory(), "nectar");
            // The result of mkdirs is ignored; a folder that cannot be made shows up as an
            // exception from FileOutputStream.
            dir.mkdirs();
            File file = new File(dir, "update.apk");
            InputStream in = new BufferedInputStream(conn.getInputStream());
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long total = 0;
                // Reads in 8 KB chunks until read returns -1 at the end of the stream; total is a
                // long, so the byte count itself cannot overflow.
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    total += n;
                    pd.setProgress((int) (total / 1024));
                }
            } finally {
                // Both streams are closed even when a read or write throws, and the outer finally
                // then disconnects.
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
