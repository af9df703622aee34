/*
 * Runs the first-launch consent flow from SplashActivity under Robolectric. It checks that the
 * consent dialog appears, that agree clears Utils.isShowPrivacy and moves on to MainActivity, that
 * the dialog's two text links open the agreement and policy screens, and that cancel finishes the
 * splash and kills the process. The consent choice stays stored between launches within a test, so
 * a second launch after agree skips the dialog.
 */
package com.valvatro.temp.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valvatro.temp.bot.privacy.PrivacyActivity;
import com.valvatro.temp.bot.privacy.PrivacyDialog;
import com.valvatro.temp.bot.privacy.PrivacyWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/**
 * Launch and consent, from SplashActivity as the launcher starts it.
 */
public class LaunchTest extends AppTest {

    /**
     * Looks the dialog up by its fragment tag "show". It returns null when no fragment has that
     * tag, which the later-launch check relies on.
     */
    PrivacyDialog consent(SplashActivity splash) {
        return (PrivacyDialog) splash.getSupportFragmentManager().findFragmentByTag("show");
    }

    @Test
    public void agreeOpensHomeAndLaterLaunchesSkipTheDialog() {
        SplashActivity splash = launch(SplashActivity.class, null);
        PrivacyDialog dialog = consent(splash);
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.btn_agree).performClick();
        assertFalse(Utils.isShowPrivacy());
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(main.findViewById(R.id.tv_temp).isShown());

        // The flag was cleared by the agree above, so this launch must go straight to MainActivity
        // without a dialog.
        SplashActivity again = launch(SplashActivity.class, null);
        assertNull(consent(again));
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicy() {
        SplashActivity splash = launch(SplashActivity.class, null);
        TextView content = consent(splash).getView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Exactly two clickable spans are expected, one for each document.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // The span's covered text decides which screen its click should start.
            String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            if (linked.equals("《服务协议》")) {
                PrivacyActivity agreement = next(splash, PrivacyActivity.class);
                // The default of 0 makes a missing extra fail; type 1 is the agreement variant.
                assertEquals(1, agreement.getIntent().getIntExtra("type", 0));
            } else {
                assertEquals("《隐私政策》", linked);
                next(splash, PrivacyWebActivity.class);
            }
        }
    }

    @Test
    public void cancelLeavesTheApp() {
        SplashActivity splash = launch(SplashActivity.class, null);
        View cancel = consent(splash).getView().findViewById(R.id.btn_cancel);
        cancel.performClick();
        assertTrue(splash.isFinishing());
        // ShadowProcess records a kill of this process's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Cancel leaves the flag set, so the next launch asks for consent again.
        assertTrue(Utils.isShowPrivacy());
    }
}
