/*
 * Drives HistoryActivity, DayHistoryListActivity and DevicesPresenter against the TempServer held
 * in SERVER. upload registers a device to get a token, posts readings one minute apart through
 * ApiManager, and sets the current device. The screens load data asynchronously, so assertions
 * wait with waitFor. whileStopped shuts the server down around some steps and then starts an empty
 * one on the same port. This is how the load-failure footer, retry and the presenter's
 * network-error path are reached.
 */
package com.valvatro.temp.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.base.widget.BaseEmptyView;
import com.valvatro.temp.bot.devices.DevicesPresenter;
import com.valvatro.temp.bot.devices.SaveTempDevicesRequest;
import com.valvatro.temp.bot.devices.SaveTempRequest;
import com.valvatro.temp.bot.home.history.HistoryActivity;
import com.valvatro.temp.bot.home.history.list.DayHistoryListActivity;
import com.valvatro.temp.bot.http.ApiManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;

import tempservice.TempServer;

/**
 * History, the day list and the service's errors, against the service stand-in.
 */
public class ServiceTest extends AppTest {

    /** Noon of the day daysAgo days back. */
    static long noon(int daysAgo) {
        // Only the hour is set, so minutes and seconds keep the current values and the result lies
        // within the 12 o'clock hour of that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 12);
        return day.getTimeInMillis();
    }

    /** Registers the device and uploads its readings, a minute apart going back from time. */
    static void upload(String mac, long time, String... temps) {
        // The token returned by registration becomes the current token that the following
        // saveTempBot calls send. An empty token is refused with 401, as the last test shows.
        MyApplication.getInstance().setCurrentToken(ApiManager.getApiService()
                .saveTempDevice(new SaveTempDevicesRequest(mac)).blockingFirst().getData());
        for (int i = 0; i < temps.length; i++) {
            SaveTempRequest request = new SaveTempRequest();
            request.setDeviceNo(mac);
            request.setTemperature(temps[i]);
            // Reading i is stamped i minutes before time. Going back from noon, 25 readings stay
            // on the same day.
            request.setTempTime("" + (time - i * 60000L));
            assertEquals(200, ApiManager.getApiService().saveTempBot(request).blockingFirst().getCode());
        }
        MyApplication.getInstance().setCurrentDevices(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Stops the service for the steps, then starts an empty one on its port. */
    static void whileStopped(Runnable steps) throws IOException {
        // The port is read before stopping so the replacement server listens where ApiManager
        // already points; it starts in finally even if a step fails.
        int port = URI.create(SERVER.baseUrl()).getPort();
        SERVER.stop();
        try {
            steps.run();
        } finally {
            SERVER = new TempServer(port);
        }
    }

    static void pick(HistoryActivity history, long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        CalendarView calendar = history.findViewById(R.id.calendar_view);
        // CalendarView keeps its listener on an internal delegate, so reflection fetches the
        // listener HistoryActivity set and calls it as a user pick would. Calendar.MONTH is
        // zero-based, as onSelectedDayChange expects.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void historyShowsTodayThenThePickedDay() {
        upload("AA:BB:CC:DD:EE:20", noon(3), "36.8");
        // Today's four readings split as 36.5 and 37.0 (status 1), 38.0 (status 2) and 41.0
        // (status 3), giving "2 1 1".
        upload("AA:BB:CC:DD:EE:20", noon(0), "36.5", "38.0", "41.0", "37.0");
        HistoryActivity history = launch(HistoryActivity.class, null);
        waitFor(() -> text(history, R.id.tv_total).equals("4"));
        assertEquals("2 1 1", text(history, R.id.tv_low) + " " + text(history, R.id.tv_mid) + " " + text(history, R.id.tv_high));

        pick(history, noon(3));
        waitFor(() -> text(history, R.id.tv_total).equals("1"));
        assertEquals("1 0 0", text(history, R.id.tv_low) + " " + text(history, R.id.tv_mid) + " " + text(history, R.id.tv_high));
        // Nothing was uploaded ten days back, so the total drops to 0.
        pick(history, noon(10));
        waitFor(() -> text(history, R.id.tv_total).equals("0"));

        // Clicking the total opens the day list for the picked day, passed as queryDate, and an
        // empty day shows a single BaseEmptyView.
        history.findViewById(R.id.tv_total).performClick();
        DayHistoryListActivity list = next(history, DayHistoryListActivity.class);
        assertEquals(DateUtil.ToYMD1(noon(10)), list.getIntent().getStringExtra("queryDate"));
        RecyclerView rows = list.findViewById(R.id.rl);
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0) instanceof BaseEmptyView);
    }

    @Test
    public void dayListPagesInTheChosenUnit() throws IOException {
        // 25 readings are uploaded with 40.5 newest, followed by 24 of 36.6.
        String[] temps = new String[25];
        Arrays.fill(temps, "36.6");
        temps[0] = "40.5";
        upload("AA:BB:CC:DD:EE:30", noon(0), temps);
        Utils.changeShowF(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayHistoryListActivity.class)
                .putExtra("queryDate", DateUtil.ToYMD1(noon(0)));
        DayHistoryListActivity list = launch(DayHistoryListActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.rl);
        // 21 items fit a first page of 20 readings plus one footer row at position 20.
        waitFor(() -> rows.getAdapter().getItemCount() == 21);
        TextView first = rows.getChildAt(0).findViewById(R.id.tv_temp);
        // 40.5 × 1.8 + 32 = 104.9, and 36.6 gives 97.88, which shows as "97.9".
        assertEquals("104.9℉", first.getText().toString());
        assertEquals(list.getResources().getColor(R.color.color_high), first.getCurrentTextColor());
        assertEquals("97.9℉", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_temp)).getText().toString());

        // With the server down, scrolling to the footer triggers the next page, which fails and
        // leaves its failure text there.
        whileStopped(() -> {
            rows.scrollToPosition(20);
            waitFor(() -> "加载失败，点击重试".equals(((TextView) rows.getLayoutManager().findViewByPosition(20)).getText().toString()));
        });
        // The restarted server is empty, so the device and readings are uploaded again before the
        // footer is clicked to retry.
        upload("AA:BB:CC:DD:EE:30", noon(0), temps);
        rows.getLayoutManager().findViewByPosition(20).performClick();
        // The second page adds the remaining 5 readings, so 25 rows plus the footer give 26 items,
        // and the footer then shows its end-of-data text.
        waitFor(() -> rows.getAdapter().getItemCount() == 26);
        rows.scrollToPosition(25);
        idle();
        assertEquals("没有更多数据了", ((TextView) rows.getLayoutManager().findViewByPosition(25)).getText().toString());
    }

    @Test
    public void refusedAndUnreachableCallsReachTheErrorPath() throws IOException {
        DevicesPresenter presenter = new DevicesPresenter();
        RecordingView view = new RecordingView();
        presenter.init(view);
        // With an empty token the server refuses the call, and the 401 reaches showErrorMsg with
        // loading stopped.
        MyApplication.getInstance().setCurrentToken("");
        SaveTempRequest request = new SaveTempRequest();
        request.setDeviceNo("AA:BB:CC:DD:EE:40");
        request.setTemperature("36.5");
        request.setTempTime("" + noon(0));
        presenter.saveTempBot(request);
        waitFor(() -> view.error != null);
        assertEquals(401, view.error.getCode());
        assertFalse(view.loading);

        whileStopped(() -> {
            // The error is reset first so waitFor waits for the new failure, not the earlier 401.
            view.error = null;
            presenter.saveTempDevice("AA:BB:CC:DD:EE:40");
            waitFor(() -> view.error != null);
            // An unreachable server surfaces as code 1 with a network message, not an HTTP code.
            assertEquals(1, view.error.getCode());
            assertEquals("网络连接异常，请检查您的网络状态", view.error.getMsg());
            assertFalse(view.loading);
        });
    }
}
