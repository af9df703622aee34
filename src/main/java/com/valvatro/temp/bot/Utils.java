/*
 * Static helpers for temperature readings: Celsius–Fahrenheit conversion, grading a reading into a
 * fever band, formatting values and band labels in the chosen unit, saving readings through
 * greenDAO, and two flags kept in the "temp" SharedPreferences file. The isShowF flag picks the
 * unit of the scope labels. Fahrenheit grading reuses the Celsius band limits through C2F.
 */
package com.valvatro.temp.bot;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvatro.temp.bot.greendao.TempEntityDao;
import com.valvatro.temp.bot.model.TempEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /**
     * "#.#" rounds to one decimal and drops a trailing zero: 37.0 gives "37", 99.14 gives "99.1".
     * The point is kept in every locale, as Home parses the shown value back on a unit switch.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

    public static double F2C(double f) {
        // Example: 98.6 gives 66.6 * 5 / 9 = 37.0. The float literals hold 5 and 9 exactly, so the
        // result matches plain double math.
        return (f - 32) * 5.0f / 9.0f;
    }

    /**
     * Bands are inclusive at one decimal: 37.3 gives 1 and 37.4 gives 2. Anything below 32 or
     * above 42 gives 0.
     */
    public static int getTempStatusC(double temp) {
        if (temp >= 32.0 && temp <= 37.3) {
            // 正常
            return 1;
        }
        if (temp >= 37.4 && temp <= 38.4) {
            // 高热
            return 2;
        }
        if (temp >= 38.5 && temp <= 42) {
            // 超高热
            return 3;
        }
        return 0;
    }

    public static String forMatTemp(double temp) {
        return decimalFormat.format(temp);
    }

    /**
     * Unlike forMatTemp, this always shows one decimal and uses the default locale. For example,
     * 37 gives "37.0".
     */
    public static String formatTemp(double keepDecimal) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        return decimalFormat.format(keepDecimal);
    }

    public static String getScopeTempNormal() {
        if (isShowF()) {
            return String.format("%s°F≤F≤%s°F", forMatTemp(C2F(32)), forMatTemp(C2F(37.3)));
        } else {
            return "32°C≤T≤37.3°C";
        }
    }

    public static String getScopeTempHigh() {
        if (isShowF()) {
            // Adding 0.1 starts this band just above the normal limit: 99.14 + 0.1 = 99.24 shows
            // as 99.2, and the upper limit 101.12 shows as 101.1.
            return String.format("%s°F≤F≤%s°F", forMatTemp(C2F(37.30) + 0.1), forMatTemp(C2F(38.40)));
        } else {
            return "37.4°C≤T≤38.4°C";
        }
    }

    public static String getScopeTempVeryHigh() {
        if (isShowF()) {
            return String.format("%s°F≤F≤%s°F", forMatTemp(C2F(38.40) + 0.1), forMatTemp(C2F(42)));
        } else {
            return "38.5°C≤T≤42°C";
        }
    }

    public static double C2F(double c) {
        return 9.0 * c / 5 + 32;
    }

    public static int getTempStatusF(double temp) {
        // Bounds come from C2F of the Celsius limits, here 89.6 to 99.14. The higher bands use a
        // strict lower bound, so 99.2 falls into band 2.
        if (temp >= C2F(32.0) && temp <= C2F(37.3)) {
            // 正常
            return 1;
        }
        if (temp > C2F(37.3) && temp <= C2F(38.4)) {
            // 高热
            return 2;
        }
        if (temp > C2F(38.4) && temp <= C2F(42)) {
            // 超高热
            return 3;
        }
        return 0;
    }

    public static void insertTempEntity(TempEntity tempEntity) {
        if (tempEntity == null) return;
        TempEntityDao tempEntityDao = MyApplication.getInstance().getDaoSession().getTempEntityDao();
        if (tempEntityDao != null) {
            // insertOrReplace overwrites an existing row with the same key instead of adding a
            // duplicate.
            tempEntityDao.insertOrReplace(tempEntity);
        }
    }

    public static boolean isShowF() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("temp", Context.MODE_PRIVATE);
        // Defaults to false, so Celsius is shown until changeShowF(true) is stored.
        return sharedPreferences.getBoolean("isShowF", false);
    }

    public static void changeShowF(boolean isShowF) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("temp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isShowF", isShowF);
        edit.commit();
    }

    public static boolean isShowPrivacy() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("temp", Context.MODE_PRIVATE);
        // Defaults to true, so the privacy dialog appears on each launch until
        // changeShowPrivacy(false) is saved.
        return sharedPreferences.getBoolean("show_privacy", true);
    }

    public static void changeShowPrivacy(boolean isShow) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("temp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("show_privacy", isShow);
        edit.commit();
    }
}
