// Stand-in for the UpdateAppUtils library: offers a newer version and downloads it.
package util;

import android.app.*;
import android.net.Uri;

public class UpdateAppUtils {

    private final AlertDialog.Builder dialog;
    private int serverVersionCode;

    private UpdateAppUtils(Activity activity) { dialog = new AlertDialog.Builder(activity); }

    public static UpdateAppUtils from(Activity activity) { return new UpdateAppUtils(activity); }

    public UpdateAppUtils serverVersionCode(int code) { serverVersionCode = code; return this; }
    public UpdateAppUtils serverVersionName(String name) { dialog.setTitle(name); return this; }
    public UpdateAppUtils updateInfo(String info) { dialog.setMessage(info); return this; }
    public UpdateAppUtils isForce(boolean force) {
        if (!force) dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setCancelable(!force);
        return this;
    }

    public UpdateAppUtils apkPath(String path) {
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> dialog.getContext().getSystemService(DownloadManager.class)
                .enqueue(new DownloadManager.Request(Uri.parse(path))));
        return this;
    }

    public void update() throws Exception {
        if (serverVersionCode > dialog.getContext().getPackageManager()
                .getPackageInfo(dialog.getContext().getPackageName(), 0).versionCode) {
            dialog.show();
        }
    }
}
