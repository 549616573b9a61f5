/*
 * Runs a React Native screen that, at most once per calendar day, fetches a version description
 * and hands it to the update helper. onCreate compares the stored "lastVerifyDate" with today,
 * calls requestVersion when the stored day is earlier, then always overwrites the stored date. The
 * fetched JSON is parsed on the UI thread, and the update runs only with external-storage write
 * permission. Without that permission, the version is requested again once the permission is
 * granted.
 */
package com.calnoro;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.facebook.react.ReactActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import util.UpdateAppUtils;

public class MainActivity extends ReactActivity {

    private static final String TAG = "MainActivity";
    /**
     * When true, this selects the test version URL and skips starting the statistics service.
     */
    public static boolean isDebug = false;

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "calnoro";
    }

    /**
     * The day-only pattern drops the time of day, so dates parsed with it compare at day
     * granularity.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启百度移动应用统计SDK
        if (!isDebug) {
            StatService.start(this);
        }
        // The stored date is written after the check even if parsing fails or the request later
        // fails, so a failed check is not retried until the next day.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            if (canCheckVersion(prefs)) {
                requestVersion();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        storeCheckTime(editor);
    }


    public void requestVersion() {

        String versionURL = "https://updates.example/version/version-android.json";
        if (isDebug) {
            versionURL = "https://updates.example/version-test/version-android.json";
        }
        // The callback reads the whole response body as one string, and a network failure is only
        // logged.
        HttpRequest.sendOkHttpRequest(versionURL, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.d(TAG, "requestVersion: " + responseData);
                doUpdate(responseData);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "requestVersion: ERROR:"+e.toString());

            }
        });

    }

    private void doUpdate(final String jsonData) {
        // Parsing and the permission check are posted to the UI thread, which UpdateAppUtils and
        // the permission request run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or mistyped key throws a JSONException, which the catch below
                    // prints, and no update is offered.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String versionName = jsonObject.getString("version");
                    int versionCode = jsonObject.getInt("versionCode");
                    String apkURL = jsonObject.getString("apkURL");
                    String desc = jsonObject.getString("desc");
                    Boolean isForce = jsonObject.getBoolean("force");
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        UpdateAppUtils
                                .from(MainActivity.this)
                                .serverVersionCode(versionCode)
                                .serverVersionName(versionName)
                                .apkPath(apkURL)
                                .isForce(isForce)
                                .updateInfo(desc)
                                .update();
                    } else {
                        // Request code 1 must match the check in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The version is fetched again instead of reusing the earlier parsed response.
            requestVersion();
        }
    }

    private Boolean canCheckVersion(SharedPreferences prefs) throws ParseException {
        // The default date is far in the past, so the first launch always checks.
        String stringData = prefs.getString("lastVerifyDate", "2010-01-01");
        Date lastVerifyDate = formatter.parse(stringData);

        Date today = new Date(System.currentTimeMillis());
        String stringNow = formatter.format(today);
        // Formatting today and parsing it back truncates it to midnight, like the stored date. If
        // the stored date is today, the difference is 0 and this returns false. If it is
        // yesterday, the difference is about 86,400,000 ms and this returns true.
        Date nowDate = formatter.parse(stringNow);
        //判断最后一次检查版本是不是早于今天
        return (nowDate.getTime() - lastVerifyDate.getTime()) > 0;
    }

    private void storeCheckTime(SharedPreferences.Editor editor) {
        Date today = new Date(System.currentTimeMillis());
        String stringNow = formatter.format(today);
        editor.putString("lastVerifyDate", stringNow);
        editor.apply();
    }
}
