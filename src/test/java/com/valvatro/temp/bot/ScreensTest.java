/*
 * Exercises MainActivity's bottom-navigation tabs, its Home, Devices and About screens, and the
 * agreement and policy screens, all under Robolectric. Readings are stored through
 * Utils.insertTempEntity or posted on the default EventBus, and connectCurrent simulates a
 * connected device at MAC. The helpers read view text, switch tabs and then let the main looper
 * settle, and find fragments by type. The tests also cover how the unit choice, runtime
 * permissions, a package-manager match for the store and the clipboard change what the screens
 * show.
 */
package com.valvatro.temp.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvatro.temp.bot.about.AboutFragment;
import com.valvatro.temp.bot.devices.DevicesFragment;
import com.valvatro.temp.bot.home.HomeFragment;
import com.valvatro.temp.bot.home.history.HistoryActivity;
import com.valvatro.temp.bot.model.BLEEvent;
import com.valvatro.temp.bot.model.TempEntity;
import com.valvatro.temp.bot.privacy.PrivacyActivity;
import com.valvatro.temp.bot.privacy.PrivacyWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The screens of MainActivity's tabs and the agreement and policy screens.
 */
public class ScreensTest extends AppTest {
    /**
     * One fixed address serves both as the connected device and as the device on every reading, so
     * the About screen's displayed ID can be compared with it.
     */
    static final String MAC = "AA:BB:CC:DD:EE:50";

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * idle() runs the pending fragment transactions so the assertions see the new tab.
     */
    static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
        idle();
    }

    /**
     * Returns the first fragment of that type, or null when the tab has not created it yet.
     */
    static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The current device is set before the event is posted, so any screen reacting to the event
     * can already read the MAC.
     */
    static void connectCurrent() {
        MyApplication.getInstance().setCurrentDevices(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
        EventBus.getDefault().post(new BLEEvent(1));
    }

    /**
     * The day field is derived from the same time through DateUtil, so a reading's day always
     * matches its timestamp.
     */
    static TempEntity reading(String temp, int status, long time) {
        return new TempEntity(time, com.valvatro.base.utils.DateUtil.ToYMD_bySymbolDivide(time), temp, MAC, status);
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        MainActivity main = launch(MainActivity.class, null);
        Fragment home = shown(main, HomeFragment.class);
        assertTrue(home.isVisible());
        // Only Bluetooth and coarse location are granted at first. The first switch to Devices is
        // then held back and a request that includes fine location is made, so no DevicesFragment
        // exists yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
        tab(main, R.id.navigation_devices);
        assertNull(shown(main, DevicesFragment.class));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Once fine location is granted, the same tab switch goes through and creates the
        // fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(main, R.id.navigation_devices);
        assertTrue(shown(main, DevicesFragment.class).isVisible());
        assertTrue(home.isHidden());
        tab(main, R.id.navigation_about);
        assertTrue(shown(main, AboutFragment.class).isVisible());
        assertTrue(shown(main, DevicesFragment.class).isHidden());
        tab(main, R.id.navigation_home);
        assertSame(home, shown(main, HomeFragment.class));
        assertTrue(home.isVisible());
        // Three fragments in the host show that each tab's fragment is created once and then
        // hidden and shown, which assertSame on home also confirms.
        assertEquals(3, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.nav_host_fragment).count());
    }

    @Test
    public void homeShowsReadingsTodayAndSwitchesUnit() {
        // The two readings 2 s and 1 s ago count as today, and the one 86,400,000 ms (24 h) back
        // falls on the previous day.
        long now = System.currentTimeMillis();
        Utils.insertTempEntity(reading("36.5", 1, now - 2000));
        Utils.insertTempEntity(reading("40.5", 3, now - 1000));
        Utils.insertTempEntity(reading("36.9", 1, now - 86400000L));
        MainActivity main = launch(MainActivity.class, null);
        // Before any device connects, the temperature shows a placeholder even though readings are
        // stored.
        assertEquals("--", text(main, R.id.tv_temp));
        connectCurrent();
        assertEquals(main.getString(R.string.device_connected), text(main, R.id.tv_status));
        // Total 2 is made of 36.5 (status 1, counted in tv_low) and 40.5 (status 3, counted in
        // tv_high), so tv_mid is 0.
        assertEquals("2 1 0 1", text(main, R.id.tv_today_total) + " " + text(main, R.id.tv_low) + " "
                + text(main, R.id.tv_mid) + " " + text(main, R.id.tv_high));

        // The row is stored and also posted. The post updates the top display, and the stored row
        // raises today's total to 3.
        TempEntity latest = reading("38.2", 2, now);
        Utils.insertTempEntity(latest);
        EventBus.getDefault().post(latest);
        assertEquals("38.2", text(main, R.id.tv_temp));
        assertEquals(main.getString(R.string.temp_high), text(main, R.id.tv_status));
        // A status-2 reading uses the img_mid background and the temp_high status text.
        assertEquals(R.mipmap.img_mid, shadowOf(((ImageView) main.findViewById(R.id.iv_top_bg)).getDrawable()).getCreatedFromResId());
        assertTrue(text(main, R.id.tv_check_time).startsWith(main.getString(R.string.check_time)));
        assertEquals("3", text(main, R.id.tv_today_total));
        // Only the count matching the latest reading's band, status 2 in tv_mid, is left enabled.
        assertTrue(main.findViewById(R.id.tv_mid).isEnabled());
        assertFalse(main.findViewById(R.id.tv_low).isEnabled());

        // Switching to Fahrenheit converts 38.2°C: 38.2 × 1.8 + 32 = 100.76, which shows as
        // "100.8".
        main.findViewById(R.id.change_unit).performClick();
        idle();
        assertEquals("100.8", text(main, R.id.tv_temp));
        assertEquals("℉", text(main, R.id.tv_unit));
        assertEquals("89.6°F≤F≤99.1°F", text(main, R.id.tv_low_bottom));
        RecyclerView rows = laidOut(main.findViewById(R.id.rl_history));
        // Child 1 is the newest reading (38.2) and child 2 is 40.5 → 104.9℉, so rows run newest
        // first after child 0.
        assertEquals("100.8℉", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("104.9℉", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_temp)).getText().toString());

        // A fresh MainActivity shows the switch checked, so the unit choice persists beyond one
        // activity instance.
        MainActivity again = launch(MainActivity.class, null);
        assertTrue(((android.widget.Switch) again.findViewById(R.id.change_unit)).isChecked());
        // Child 0 of the first activity's list is not a reading row; clicking it opens
        // HistoryActivity.
        rows.getChildAt(0).performClick();
        next(main, HistoryActivity.class);
    }

    @Test
    public void aboutShowsAndCopiesTheMacAndChecksTheStore() {
        MainActivity main = launch(MainActivity.class, null);
        tab(main, R.id.navigation_about);
        // With no device connected, a tap on the devices row only shows a toast.
        main.findViewById(R.id.cl_devices).performClick();
        assertEquals(main.getString(R.string.no_devices_connected), ShadowToast.getTextOfLatestToast());
        // With nothing resolving the store intent yet, the version check falls back to a toast.
        main.findViewById(R.id.version_check).performClick();
        assertEquals("未检测到应用商店", ShadowToast.getTextOfLatestToast());

        connectCurrent();
        assertEquals(MAC, text(main, R.id.tv_devices_id));
        main.findViewById(R.id.cl_devices).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MAC, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.cpopy_success), ShadowToast.getTextOfLatestToast());

        // Registering a match for this market URI lets the version check find a handler, and the
        // next started activity must carry the same data URI.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valvatro.temp.bot"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, info);
        main.findViewById(R.id.version_check).performClick();
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());

        main.findViewById(R.id.service_agreement).performClick();
        // The About links start the same screens as the consent dialog, with type 1 for the
        // agreement.
        assertEquals(1, next(main, PrivacyActivity.class).getIntent().getIntExtra("type", 0));
        main.findViewById(R.id.privacy_policy).performClick();
        next(main, PrivacyWebActivity.class);
    }

    @Test
    public void agreementAndPolicyScreensShowTheirTextAndClose() {
        // The type extra of 1 selects the agreement title and the service_agreement string as
        // content.
        Intent type1 = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", 1);
        PrivacyActivity agreement = launch(PrivacyActivity.class, type1);
        assertEquals("服务协议", ((TextView) agreement.findViewById(R.id.tv_title_1)).getText().toString());
        assertEquals(agreement.getString(R.string.service_agreement),
                ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString());
        agreement.findViewById(R.id.btn_back).performClick();
        assertTrue(agreement.isFinishing());

        PrivacyWebActivity policy = launch(PrivacyWebActivity.class, null);
        // The policy screen loads a fixed URL into its WebView, and the shadow records the last
        // one loaded.
        assertEquals("https://mobile.service.example/privacy",
                shadowOf((WebView) policy.findViewById(R.id.web)).getLastLoadedUrl());
        policy.findViewById(R.id.btn_back).performClick();
        assertTrue(policy.isFinishing());
    }
}
