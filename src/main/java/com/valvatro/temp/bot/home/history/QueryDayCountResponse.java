package com.valvatro.temp.bot.home.history;

/**
 * One day's counts of a device's readings: count0 all of them, count1 to count3 those of status 1
 * to 3. Held as text, as the screen shows them.
 */
public class QueryDayCountResponse {
    private String count0;
    private String count1;
    private String count2;
    private String count3;

    public String getCount0() {
        return count0;
    }

    public String getCount1() {
        return count1;
    }

    public String getCount2() {
        return count2;
    }

    public String getCount3() {
        return count3;
    }
}
