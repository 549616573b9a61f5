/*
 * Robolectric tests of the update offer MainActivity raises through the UpdateAppUtils stub.
 * launch grants permissions before building the activity, and await polls for results that appear
 * asynchronously. One test accepts the offer, checks the download, then relaunches expecting no
 * second dialog; the other grants storage after the activity's request and expects the dialog.
 */
package com.calnoro;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.widget.TextView;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Granting before setup lets the activity's first permission checks during create and resume
     * already see the grant; no arguments grants nothing.
     */
    static MainActivity launch(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T> T await(Supplier<T> found) throws InterruptedException {
        // At most 50 rounds of 100 ms, about five seconds, idling the main looper each round so
        // posted work runs; null if nothing appears.
        for (int i = 0; i < 50 && found.get() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return found.get();
    }

    @Test
    public void offersUpdateOncePerDay() throws Exception {
        MainActivity activity = launch(WRITE_EXTERNAL_STORAGE);
        assertEquals("calnoro", ((TextView) shadowOf(activity).getContentView()).getText().toString());
        assertFalse(ShadowLog.getLogsForTag("StatService").isEmpty());
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("1.4", shadowOf(dialog).getTitle().toString());
        assertEquals("Bug fixes.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager.Request download = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("https://updates.example/calnoro.apk", shadowOf(download).getUri().toString());

        launch(WRITE_EXTERNAL_STORAGE);
        // A supplier that never yields waits the full five seconds, giving any second offer time
        // to show.
        await(() -> null);
        // Shown dialogs count over both launches, so one means the relaunch offered nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offersUpdateOnceStorageIsGranted() throws Exception {
        MainActivity activity = launch();
        ShadowActivity.PermissionsRequest request = await(shadowOf(activity)::getLastRequestedPermission);
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Result 0 is PERMISSION_GRANTED, matching the grant just above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertNotNull(await(ShadowAlertDialog::getLatestAlertDialog));
    }
}
