package com.valvatro.temp.bot.model;

/**
 * Posted when the current device changes: 1 when one connects, 2 when it disconnects.
 */
public class BLEEvent {
    private final int type;

    public BLEEvent(int type) {
        this.type = type;
    }
}
