// Stand-in for the UpdateAppUtils library: offers a newer version and downloads it.
package util;

import android.app.*;
import android.net.Uri;

public class UpdateAppUtils {

    private final Activity activity;
    private int serverVersionCode;
    private String serverVersionName, apkPath, updateInfo;
    private boolean isForce;

    private UpdateAppUtils(Activity activity) { this.activity = activity; }

    public static UpdateAppUtils from(Activity activity) { return new UpdateAppUtils(activity); }

    public UpdateAppUtils serverVersionCode(int code) { serverVersionCode = code; return this; }
    public UpdateAppUtils serverVersionName(String name) { serverVersionName = name; return this; }
    public UpdateAppUtils apkPath(String path) { apkPath = path; return this; }
    public UpdateAppUtils isForce(boolean force) { isForce = force; return this; }
    public UpdateAppUtils updateInfo(String info) { updateInfo = info; return this; }

    public void update() throws Exception {
        if (serverVersionCode > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode) {
            new AlertDialog.Builder(activity).setTitle(serverVersionName).setMessage(updateInfo).setCancelable(!isForce)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.getSystemService(DownloadManager.class)
                            .enqueue(new DownloadManager.Request(Uri.parse(apkPath))))
                    .setNegativeButton(isForce ? null : activity.getText(android.R.string.cancel), null).show();
        }
    }
}
