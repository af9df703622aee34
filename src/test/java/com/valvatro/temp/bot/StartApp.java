package com.valvatro.temp.bot;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatro.temp.bot.privacy.PrivacyDialog;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what each screen
 * shows: the consent dialog, then, after agree, MainActivity's Home. Run it with the README's
 * start command.
 */
public class StartApp extends AppTest {

    static void print(String screen, View root) {
        StringBuilder shown = new StringBuilder();
        collect(root, shown);
        System.out.println("== " + screen + shown);
    }

    static void collect(View view, StringBuilder shown) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    @Test
    public void start() {
        SplashActivity splash = launch(SplashActivity.class, null);
        PrivacyDialog consent = (PrivacyDialog) splash.getSupportFragmentManager().findFragmentByTag("show");
        print("SplashActivity, consent dialog", consent.getView());
        consent.getView().findViewById(R.id.btn_agree).performClick();
        Activity main = next(splash, MainActivity.class);
        print("MainActivity", main.getWindow().getDecorView());
    }
}
