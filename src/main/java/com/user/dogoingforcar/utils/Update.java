/*
 * Checks a server for a newer app version and, when one exists, prompts the user and downloads and
 * installs the APK. Construction runs checkUpdate, which reads the installed versionName and
 * requests the update record through VolleyHelper; the success callback stores it in
 * serverVersion, description, isMustUpdate and apkDownLoad. Results go to handler as message
 * codes, and handler shows the upgrade prompt or an error toast. Accepting the prompt runs
 * downLoadApk, whose worker thread calls getFileFromServer and then installApk.
 */
package com.user.dogoingforcar.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.SelfAlert;
import com.user.dogoingforcar.views.SelfDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Update {
    public static final String TAG = "CHECK_UPDATE";
    private final int UPDATA_CLIENT = 0;
    private final int GET_UNDATAINFO_ERROR = 1;
    private final int DOWN_ERROR = 2;
    /**
     * Taken from the reply's Compel field. A value of 1 selects the forced-update alert; any other
     * value selects the dialog with a cancel option, including the 0 that optInt gives when the
     * field is absent.
     */
    private int isMustUpdate = 0;
    /**
     * Set by the success callback before UPDATA_CLIENT is posted, so the prompt and the download
     * read the server's values.
     */
    private String serverVersion = "", description = "", apkDownLoad = "";
    private Context context;
    /**
     * When false, a missing local version, an up-to-date app and a failed check are all silent;
     * the upgrade prompt and download errors show either way.
     */
    private boolean isNeedTip = false;

    public Update(Context context, boolean isNeedTip) {
        this.context = context;
        this.isNeedTip = isNeedTip;
        checkUpdate();
    }

    /**
     * Reads versionName of this app's own package. getPackageInfo throws NameNotFoundException if
     * the package isn't found, and the callers' catch blocks report that as GET_UNDATAINFO_ERROR.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不需要额外信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Returns null with no network call when external storage isn't mounted. Otherwise it streams
     * path into dogoingforcar.apk in the app's external files directory, replacing any earlier
     * download. It blocks on I/O, so downLoadApk calls it off the main thread.
     */
    public static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            //根据URL打开连接HttpURLConnection
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(pd.getContext().getExternalFilesDir(null), "dogoingforcar.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            //显示当前下载进度
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取到当前下载量
                pd.setProgress(total);
            }

            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * An empty or null installed versionName stops here with at most a toast and sends no request.
     * Otherwise a loading dialog is shown, and each callback dismisses it before acting on the
     * result.
     */
    private void checkUpdate() {

        try {
            if (TextUtils.isEmpty(getVersionName())) {
                if (isNeedTip) {
                    ExampleUtil.showToast("暂时无法获取版本号！", context);
                }
            } else {
                CircleDialog.getInstance().showDialog(context, context.getResources().getString(R.string.loading), true);
                VolleyHelper.get(TAG, String.format(ConstantUtil.CHECK_UPDATE, "1"), false, new VolleyListener(context) {
                    @Override
                    public void success(String dateTime, String json) {
                        CircleDialog.getInstance().dismiss();
                        if (!ExampleUtil.isEmpty(json)) {
                            try {
                                // optString yields an empty string for a missing key and optInt
                                // yields 0. So a reply lacking Version leads to no update, and one
                                // lacking Compel leads to an optional update.
                                JSONObject jb = new JSONObject(json);
                                serverVersion = jb.optString("Version");
                                description = jb.optString("Log");
                                isMustUpdate = jb.optInt("Compel");
                                apkDownLoad = jb.optString("DownloadUrl");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msgs = new Message();
                                msgs.what = GET_UNDATAINFO_ERROR;
                                handler.sendMessage(msgs);
                                return;
                            }
                            try {
                                if (!isNeedUpdate(serverVersion, getVersionName())) {//如果不需要更新就说明没有更新的版本。
                                    Log.i("cwddd_update", "版本号相同无需升级");
                                    if (isNeedTip) {
                                        ExampleUtil.showToast("已是最新版本", context);
                                    }
                                } else {
                                    Log.i("cwddd_update", "版本号不同 ,提示用户升级 ");
                                    Message msgs = new Message();
                                    msgs.what = UPDATA_CLIENT;
                                    handler.sendMessage(msgs);
                                }
                            } catch (Exception e) {
                                Message msgs = new Message();
                                msgs.what = GET_UNDATAINFO_ERROR;
                                handler.sendMessage(msgs);
                                e.printStackTrace();
                            }
                        } else {
                            if (isNeedTip) {
                                SelfAlert.getInstance().show(context, "检查更新失败！");
                            }
                        }
                    }

                    @Override
                    public void error(String error) {
                        CircleDialog.getInstance().dismiss();
                        if (isNeedTip) {
                            SelfAlert.getInstance().show(context, "检查更新失败！");
                        }
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            CircleDialog.getInstance().dismiss();
            Message msg = new Message();
            msg.what = GET_UNDATAINFO_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs Update; the download thread's DOWN_ERROR toast is shown from there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    //对话框通知用户升级程序
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    //获取更新信息失败
                    if (isNeedTip) {
                        Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setTitle("版本升级");
        builer.setMessage(description);
        // SelfAlert is not cancelable, so with a forced update the only way out is the download
        // button.
        if (isMustUpdate == 1) {//强制更新
            SelfAlert.getInstance().show(context, description, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downLoadApk();
                    SelfAlert.getInstance().dismiss();
                }
            });
        } else {
            // Confirm dismisses the dialog and then downloads; the cancel image only dismisses it.
            SelfDialog.getInstance().show(context, description, "确认安装", "取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelfDialog.getInstance().dismiss();
                    downLoadApk();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelfDialog.getInstance().dismiss();
                }
            });
        }
    }

    /**
     * When storage isn't mounted, only a toast appears and no thread starts. Otherwise the
     * non-cancelable progress dialog stays up until the worker dismisses it.
     */
    protected void downLoadApk() {
        final ProgressDialog pd;             //进度条对话框  
        pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "未找到SD卡", Toast.LENGTH_SHORT).show();
        } else {
            pd.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // If storage is unmounted between the two checks, file is null and
                        // Uri.fromFile in installApk throws; that lands in the catch as
                        // DOWN_ERROR.
                        File file = getFileFromServer(apkDownLoad, pd);
                        sleep(3000);
                        installApk(file);
                        pd.dismiss(); //结束掉进度条对话框  

                    } catch (Exception e) {

                        // Any failure in the download, the wait or launching the installer
                        // dismisses the progress dialog and posts DOWN_ERROR for the toast.
                        pd.dismiss();
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    //安装apk  
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Fetches address with a three-second connect timeout and decodes it as GB2312, joining lines
     * with no separators. Any exception is printed, and the result is then the empty string.
     */
    private String getUpdate(String address) {
        String content = "";
        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            InputStream is = conn.getInputStream();
            BufferedReader bin = new BufferedReader(new InputStreamReader(is, "GB2312"));
            StringBuffer sb = new StringBuffer();
            String s;
            while ((s = bin.readLine()) != null) {
                sb.append(s);
            }
            content = sb.toString();
            return content;
        } catch (Exception e) {
            System.out.println("update_Exception:" + e);
        }
        return content;

    }

    /**
     * 比较这两个版本号。
     *
     * @param getVersion  服务器返回的版本号。
     * @param thisVersion 当前安装的版本号。
     * @return true 代表有更新的版本，否则false。
     */
    private boolean isNeedUpdate(String getVersion, String thisVersion) {
        // Compares the first three dot-separated numbers in order of major, minor, patch. Server
        // 1.2.10 against installed 1.2.9 ties on 1 and 2, then 9 < 10 gives true. Server 1.1.0
        // against installed 1.2.0 stops at minor, where 2 < 1 gives false. Null, empty or the text
        // null on either side gives false.
        Log.d("dogoing", getVersion + "--->" + thisVersion);
        boolean isNeedUpdate = false;
        if (getVersion != null && thisVersion != null && !getVersion.equals("null") && !thisVersion.equals("null") && !getVersion.equals("") && !thisVersion.equals("")) {
            // split takes a regex, so the dot sits in a character class to match literally. Parts
            // past the third are ignored. Fewer than three parts, or a non-numeric part, throws,
            // and checkUpdate catches that as GET_UNDATAINFO_ERROR.
            String[] getVersionAry = getVersion.split("[.]");
            int getVersion1 = Integer.parseInt(getVersionAry[0]);
            int getVersion2 = Integer.parseInt(getVersionAry[1]);
            int getVersion3 = Integer.parseInt(getVersionAry[2]);

            String[] thisVersionAry = thisVersion.split("[.]");
            int thisVersion1 = Integer.parseInt(thisVersionAry[0]);
            int thisVersion2 = Integer.parseInt(thisVersionAry[1]);
            int thisVersion3 = Integer.parseInt(thisVersionAry[2]);

            // 按主、次、修订号依次比较
            if (thisVersion1 != getVersion1) {
                isNeedUpdate = thisVersion1 < getVersion1;
            } else if (thisVersion2 != getVersion2) {
                isNeedUpdate = thisVersion2 < getVersion2;
            } else {
                isNeedUpdate = thisVersion3 < getVersion3;
            }
        }
        return isNeedUpdate;
    }
}
