/*
 * Checks for a newer app version, asks the user, downloads the APK and starts its installation.
 * isCheckUp compares the server version number in VersionInfo with the installed versionCode. The
 * update button of showUpdateDialog posts a request for the download path, and
 * getDownloadUrl(String) reads rcode and data from the reply. showDownloadDialog then saves the
 * file to external storage, and only an APK with a matching package name and signature reaches
 * installNewApk, which also reports the device. Within the flow, every path that ends without an
 * install except a missing SD card calls the optional IsFinish listener; the static context is
 * shared by all instances and by the static version getters.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbetia.huangshi3exp.domain.VersionInfo;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function: 版本更新工具类
 */
public class VersionUpdateUtil {

    private HttpUtils httpUtils;
    private ProgressDialog progressDialog;
    /**
     * Static, so each constructor overwrites it for every instance. getCurrentVersion and
     * getCurrentVersionName read it and need a constructor to have run first.
     */
    private static Context context;
    /**
     * Only the two-argument constructor sets this, and isCheckUp reads it.
     */
    private VersionInfo versionInfo;
    /**
     * Optional listener told that the update flow has ended; every call site checks it for null.
     */
    public IsFinish isFinish;


    public VersionUpdateUtil(Context context) {
        this.context = context;
        // 50000 is passed to the xUtils HttpUtils constructor as its timeout.
        httpUtils = new HttpUtils(50000);
    }

    public VersionUpdateUtil(Context context, VersionInfo versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
        httpUtils = new HttpUtils(50000);
    }

    /**
     * 是否检查到新版本
     */
    public boolean isCheckUp() {
        boolean flag = false;
        // appVersionnum must be a decimal integer string, or parseInt throws. If the server sends
        // "12" and the installed versionCode is 11, appName is stored in
        // ApplicationConfig.new_version_name and the result is true. At 12 or above, the fixed
        // up-to-date text is stored and the result is false.
        int newVersionNumber = Integer.parseInt(versionInfo.data.appVersionnum);
        int currentVersion = getCurrentVersion();
        if (newVersionNumber > currentVersion) {
            ApplicationConfig.new_version_name = versionInfo.data.appName;
            flag = true;
        } else {
            ApplicationConfig.new_version_name = "已是最新版本";
            flag = false;
        }
        return flag;

    }

    /**
     * function: 显示更新对话框
     */
    public void showUpdateDialog() {
        // 更新提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("家园黄石");
        builder.setMessage("检测到新版本，立即更新吗?");
        // The dialog cannot be cancelled, so the back key cannot close it; the user must choose
        // update or later.
        builder.setCancelable(false);
        // The update button only starts the download-path request; the later steps decide whether
        // isFinish is called.
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //更新
                getDownloadUrl();
            }
        });
        builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing later ends the flow, so the listener is called.
                if (isFinish != null) {
                    isFinish.finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * function: 显示下载对话框
     */
    public void showDownloadDialog(String data) {
        // data is a path relative to BASE_URL, and the local file name is its last segment: a path
        // ending in /apk/new.apk is saved as new.apk at the root of external storage.
        String uriAPK = ContentValue.BASE_URL + data;
        String target = getAppName(uriAPK);

        final String filePath = Environment.getExternalStorageDirectory() + File.separator + target;
        // A file left by an earlier download is removed first, so the download starts from an
        // empty file.
        if (isFileExist(filePath)) {
            deleteFile(filePath);
        }

        // A download starts only when external storage is mounted; otherwise a toast appears and
        // the listener is not called.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
            progressDialog.setTitle("下载提示");
            progressDialog.setIcon(android.R.drawable.stat_sys_download);
            progressDialog.setMessage("下载中......");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The two true arguments turn on xUtils resume and rename by server file name, which
            // is why the callbacks use the returned File rather than filePath.
            httpUtils.download(uriAPK, filePath, true, true, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {
                    // A file whose package name or signature differs from this app is deleted, and
                    // the flow ends as a failed download instead of an install.
                    if (!isSignedLikeCurrent(arg0.result)) {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        if (arg0.result != null) {
                            arg0.result.delete();
                        }
                        if (isFinish != null) {
                            isFinish.finish();
                        }
                        return;
                    }
                    Toast.makeText(context, "下载成功，等待安装", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    //安装
                    installNewApk(arg0.result);

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    if (isFinish != null) {
                        isFinish.finish();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    //current-当前，total-总大小，isUploading-当前是否在上传中
                    System.out.println("total = " + total + ",current=" + current + ",isuploading =" + isUploading);

                    // Progress is shown as a percentage: a total of 5,000,000 gives a unit of
                    // 50,000, so a current of 2,500,000 sets 50. Both values are cast to int
                    // before dividing.
                    int unit = (int) total / 100;

                    progressDialog.setMax(100);
                    // This check keeps the bar from passing 100 when current exceeds total.
                    if (current <= total) {
                        progressDialog.setProgress((int) current / unit);
                    }
                }

            });
        } else {
            Toast.makeText(context, "手机SD卡不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function: 获取下载URL地址
     */
    private void getDownloadUrl() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("system_identification", "1");
        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.GET_DOWNLOAD_URL, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                if (isFinish != null) {
                    isFinish.finish();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Passes the reply body to the overload that reads rcode and data.
                getDownloadUrl(arg0.result);

            }
        });
    }

    protected void getDownloadUrl(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only rcode 1 starts a download. Any other code, or a body that is not valid JSON,
            // says the download failed and tells isFinish the flow ended.
            if (jsonObject.optInt("rcode") == 1) {
                // data is the relative APK path that showDownloadDialog joins to BASE_URL.
                String data = jsonObject.optString("data");
                //下载
                showDownloadDialog(data);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        if (isFinish != null) {
            isFinish.finish();
        }


    }

    //比较安装包与当前应用的包名和签名
    private boolean isSignedLikeCurrent(File apk) {
        // Returns true only when the archive parses, has signatures, carries this app's package
        // name and has signatures equal to the installed ones. Any failed step gives false.
        if (apk == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals also requires the same number of signatures in the same order.
            return current.signatures != null && Arrays.equals(current.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * function: 安装最新应用
     */
    protected void installNewApk(File filePath) {
        // The device report is sent before the installer opens; if it fails, the listener is
        // called even though the install goes on.
        sendCountUserNumber();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file URI with the APK MIME type asks the system to open the package installer on the
        // downloaded file.
        intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * function: 上报用户数量
     */
    public void sendCountUserNumber() {
        // MoblieInfo supplies the device id; the request body sends the version name, the fixed
        // type 1 and that id.
        MoblieInfo moblieInfo = new MoblieInfo();
        String deviceId = moblieInfo.getDeviceId(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appVersionname", getCurrentVersionName());
        params.addBodyParameter("appVersiontype", "1");
        params.addBodyParameter("deviceid", deviceId);
        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.COUNT_USER_NUMBER, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtil.logZly("用户数量成功 :" + arg0.result);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (isFinish != null) {
                    isFinish.finish();
                }
            }
        });
    }

    //获取当前版本号
    public static int getCurrentVersion() {
        // If the lookup fails the result stays 0, so isCheckUp then treats any server version
        // above 0 as newer.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //获取当前版本号名字
    public static String getCurrentVersionName() {
        // If the lookup fails an empty string is returned, and sendCountUserNumber sends it as
        // appVersionname.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //截取apk名称
    public String getAppName(String uriAPK) {
        // Keeps the text after the last slash. With no slash, lastIndexOf gives -1, so the whole
        // string is kept.
        return uriAPK.substring(uriAPK.lastIndexOf("/") + 1);
    }

    //判断文件是否存在
    public boolean isFileExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    //删除文件
    public void deleteFile(String filePath) {
        File file = new File(filePath);
        // The result of delete is ignored, so a file that cannot be removed stays where it is.
        file.delete();
    }

    public void setIsFinish(IsFinish isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * 判断完成否
     */
    public interface IsFinish {
        /**
         * Called when the flow ends: on choosing later, on a failed request or download, on an
         * rcode other than 1 or a bad JSON body, on a signature mismatch, and when the device
         * report fails.
         */
        void finish();
    }
}
