/*
 * Callers set the url, description, force flag and version name, then call showNoticeDialog.
 * Confirming starts downloadApk, which streams the file on an OkHttp thread into update.apk in the
 * app's external files dir. Progress, completion and failure are all posted to the main thread
 * through mHandler. On success the progress dialog closes and installApk hands the file to the
 * system installer. On failure a toast appears and, for a forced update, the notice dialog
 * returns.
 */
package com.i1515.yike.updata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

// 版本更新：提示框显示更新说明，确认后下载安装包（带进度）并打开系统安装界面；强制更新时不能取消
public class UpdateManager {

    private final Context mContext;
    /**
     * OkHttp callbacks run on a worker thread, so every dialog or toast change is posted through
     * this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private String updateDescription;
    private boolean forceUpdate;
    private String serverVersionName;
    /**
     * Created anew in each downloadApk. The success and failure paths both dismiss it, and it
     * exists before any callback posts to it.
     */
    private ProgressDialog progressDialog;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setServerVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
    }

    /**
     * The setters must be called first: string concatenation turns an unset version name into
     * "null" in the title.
     */
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本 " + serverVersionName);
        builder.setMessage(updateDescription);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        // A forced update gets no "later" button and cannot be dismissed with back or an outside
        // touch, so the download is the only way out.
        if (!forceUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.setCancelable(!forceUpdate);
        builder.show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setMax(100);
        // Not cancelable, so the dialog stays up while the file is being written.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The same file name is used on every download, so a new download overwrites the previous
        // file.
        final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
        Request request = new Request.Builder().url(apkUrl).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it takes the same failure path
                    // as read errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length. Then no progress is
                    // posted, the bar stays at 0, and only completion matters.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Multiplying before dividing, in long, keeps precision without
                                // int overflow. For example, 3,000,000 of 12,000,000 bytes gives
                                // 300,000,000 / 12,000,000 = 25.
                                final int percent = (int) (done * 100 / total);
                                // One post per 8 KB chunk read; percent is final, so each runnable
                                // keeps its own value.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Closing in finally releases the file even when a read throws; the catch
                        // below then reports the failure.
                        out.close();
                    }
                    // Posted only after the stream is closed, so the installer sees the complete
                    // file.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            installApk(apk);
                        }
                    });
                } catch (IOException e) {
                    onDownloadFailed();
                } finally {
                    // Closes the response on every path, whether the download succeeded or failed.
                    response.close();
                }
            }
        });
    }

    // 下载失败：提示；强制更新时重新弹出更新提示
    private void onDownloadFailed() {
        // Posted because this is called from OkHttp's thread. For a forced update, reopening the
        // notice leaves retrying as the only choice.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                if (forceUpdate) {
                    showNoticeDialog();
                }
            }
        });
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type opens the installer.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
