/*
 * Hosts the app's three bottom-navigation tabs (home, devices and about) as fragments that are
 * created once and kept in one container. Selecting a tab hides the visible fragment and shows the
 * chosen one, adding it on first use, so each tab keeps its state while another is shown.
 * currentShow tracks which fragment is visible. The devices tab opens only after Bluetooth and
 * location permissions are granted. Each switch also resets the status bar style for that tab.
 */
package com.valvatro.temp.bot;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.temp.bot.about.AboutFragment;
import com.valvatro.temp.bot.devices.DevicesFragment;
import com.valvatro.temp.bot.home.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.permissionx.guolindev.PermissionX;

public class MainActivity extends BaseActivity<DefaultPresenter> implements DefaultContacts.View {

    private Fragment homeFragment;
    private Fragment devicesFragment;
    private Fragment aboutFragment;
    /**
     * Fragment now visible, or null before the first switch; replaceFragment hides it before
     * showing the next one.
     */
    private Fragment currentShow;

    @Override
    protected void initView() {
        hideTitle();
        homeFragment = new HomeFragment();
        devicesFragment = new DevicesFragment();
        aboutFragment = new AboutFragment();
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    replaceFragment(homeFragment);
                    initImmersionBar();
                    return true;
                case R.id.navigation_devices:
                    // The permission result arrives later through the request callback, so the tab
                    // switches only there, and only when every listed permission is granted. A
                    // denial leaves the previous fragment showing.
                    PermissionX.init(this).permissions(Manifest.permission.BLUETOOTH
                            , Manifest.permission.BLUETOOTH_ADMIN
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION).onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                        scope.showRequestReasonDialog(deniedList, getString(R.string.app_name) + "需要申请权限", "我已明白");
                    }).onForwardToSettings((scope, deniedList) -> {
                        scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
                    }).request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            replaceFragment(devicesFragment);
                            initImmersionBar();
                        }
                    });
                    // Returning true marks the devices item as selected at once, whatever the
                    // later permission result is.
                    return true;
                case R.id.navigation_about:
                    replaceFragment(aboutFragment);
                    initBlackImmersionBar();
                    return true;
            }
            // Returning false for any other id leaves the navigation selection unchanged.
            return false;
        });
        // Shows home at start; currentShow is still null here, so nothing is hidden first.
        replaceFragment(homeFragment);
    }

    private void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            if (currentShow != null) {
                getSupportFragmentManager().beginTransaction().hide(currentShow).commit();
            }
            // A fragment that is already added is only shown again, so it is never added to the
            // container twice.
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragment).show(fragment).commit();
            }
            currentShow = fragment;
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_home;
    }

    @Override
    public void showErrorMsg(ErrorBean error) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

}
