package com.valvatro.temp.bot.model;

/**
 * Posted with the name just written to the connected device, or "" when it disconnects.
 */
public class ChangeNameEvent {
    private final String newName;

    public ChangeNameEvent(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }
}
