/*
 * Process-wide holder set up when the app starts. It publishes itself through a static instance,
 * opens the greenDAO session on the local database temp.db, and keeps the selected BLE device and
 * a token in memory for other screens. getInstance returns null until onCreate has run. The device
 * and token are not stored, so they are lost when the process ends.
 */
package com.valvatro.temp.bot;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.clj.fastble.data.BleDevice;
import com.valvatro.base.utils.Resolution;
import com.valvatro.temp.bot.greendao.DaoMaster;
import com.valvatro.temp.bot.greendao.DaoSession;

public class MyApplication extends Application {
    private static MyApplication myApplication;
    private DaoSession daoSession;
    private BleDevice currentDevices;
    private String currentToken;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        Resolution.getInstance().init(this);
        initGreenDao();
    }

    public static MyApplication getInstance() {
        return myApplication;
    }

    public BleDevice getCurrentDevices() {
        return currentDevices;
    }

    public void setCurrentDevices(BleDevice currentDevices) {
        this.currentDevices = currentDevices;
    }

    private void initGreenDao() {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "temp.db");
        // Opening the writable database here creates or upgrades the schema during startup, on the
        // main thread.
        SQLiteDatabase writableDatabase = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        daoSession=daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }
}
