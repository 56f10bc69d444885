/*
 * Exercises the settings dialog that the library screen's settings button opens, row by row.
 * openSettings builds MainActivityX once per test and reuses it on later calls, so a second dialog
 * in the same test comes from the same screen. started advances the clock and then removes the
 * next started intent, so each call uses up one. The gift-code tests start a StubServer and stop
 * it in finally; the no-network case runs after that stop.
 */
package elmefen.pixelly;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import com.synotix.ui.activity.PrivateActivity;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.SettingActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings dialog of the library's settings button, and its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first openSettings call in a test; the controller is kept alongside so the
     * activity can be recreated later.
     */
    private MainActivityX main;
    private ActivityController<MainActivityX> controller;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    private Dialog openSettings() {
        if (main == null) {
            controller = Robolectric.buildActivity(MainActivityX.class).setup();
            main = controller.get();
        }
        // The settings button may appear after setup, so the wait allows up to 5000 ms before
        // clicking.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.iv_setting) != null, 5000));
        main.findViewById(R.id.iv_setting).performClick();
        Host.run(200);
        // After the 200 ms run, the newest dialog is taken to be the settings dialog and must be
        // showing.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        return settings;
    }

    private Intent started() {
        // Lets any delayed start run before the started intent is removed from the queue.
        Host.run(100);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingRowTogglesVibration() {
        Dialog settings = openSettings();
        settings.findViewById(R.id.ll_setting).performClick();
        Intent intent = started();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The settings row leaves the dialog open behind the new screen.
        assertTrue(settings.isShowing());

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        RadioButton shake = screen.findViewById(R.id.rb_shake);
        // Vibration starts on. The read below uses true as its default, so false there can only
        // come from a stored write.
        assertTrue(shake.isChecked());
        shake.performClick();
        assertFalse(shake.isChecked());
        assertFalse(SpUtil.getBoolean("vibration", true));
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());

        // A new screen built from the same intent shows the stored off state.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        RadioButton shake2 = again.findViewById(R.id.rb_shake);
        assertFalse(shake2.isChecked());
        shake2.performClick();
        assertTrue(shake2.isChecked());
        // Here the default is false, so true proves the second click wrote the value.
        assertTrue(SpUtil.getBoolean("vibration", false));

        // the settings dialog open while the screen turns
        controller.recreate();
        // Runs the clock after recreation with the settings dialog still open; the new activity
        // must not be finishing.
        Host.run(200);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void rateRowOpensStoreAndPrivacyRowLoadsTheServersPage() throws Exception {
        Dialog settings = openSettings();
        // the store names no newer version: the installed one shows, not the update offer
        assertEquals("v 1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        // Without a newer store version, the update offer stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_update).getVisibility());
        settings.findViewById(R.id.ll_rate).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
        Host.run(100);
        // The rate row closes the settings dialog shortly after it starts the store.
        assertFalse(settings.isShowing());

        // The old value is put back as soon as the dialog is open. The visibility check after that
        // shows the dialog keeps what it read when it opened.
        String versions = Host.remoteSetting("version_ctrl", "{version=2}{package=" + app.getPackageName() + "}");
        Dialog settings2 = openSettings();
        Host.remoteSetting("version_ctrl", versions);
        assertEquals("a newer version in the store is offered", View.VISIBLE, settings2.findViewById(R.id.tv_update).getVisibility());
        settings2.findViewById(R.id.ll_privacy_policy).performClick();
        Intent privacy = started();
        assertEquals(PrivateActivity.class.getName(), privacy.getComponent().getClassName());
        Host.run(100);
        assertFalse(settings2.isShowing());
        PrivateActivity page = Robolectric.buildActivity(PrivateActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.wv);
        // Both pages sit under the server_base_url string: privacy.html loads in wv, and the term
        // button loads terms.html in a second WebView, wv_x.
        String base = app.getString(R.string.server_base_url);
        assertEquals(base + "/privacy.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.term_btn).performClick();
        assertEquals(base + "/terms.html", shadowOf((WebView) page.findViewById(R.id.wv_x)).getLastLoadedUrl());
    }

    @Test
    public void goodGiftCodeAddsItsCoinsAndShowsTheGiftCard() throws Exception {
        StubServer server = StubServer.start();
        try {
            Dialog settings = openSettings();
            // The balance before redeeming, so the check below compares against it rather than a
            // fixed number.
            int coins = CoinNumberUtil.getInstance().getCoinNumber(app);
            Dialog code = enterCode(settings, "246810");
            // The gift card is recognised as a newer dialog than the code dialog that holds
            // tv_free_get; up to 10000 ms are allowed for the server reply.
            assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != code
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_free_get) != null, 10000));
            Dialog card = ShadowDialog.getLatestDialog();
            assertFalse(code.isShowing());
            assertFalse(settings.isShowing());
            // The coins are added when the code is accepted, before the card is dismissed.
            assertEquals(coins + 500, CoinNumberUtil.getInstance().getCoinNumber(app));
            assertEquals("GIFT CARD: 246810", ((TextView) card.findViewById(R.id.tv_code)).getText().toString());
            assertEquals("+500", ((TextView) card.findViewById(R.id.tv_coins)).getText().toString());

            card.findViewById(R.id.tv_free_get).performClick();
            assertFalse(card.isShowing());
            // Dismissing the card shows the gold overlay on the library screen with the same +500.
            View gold = main.findViewById(R.id.rl_gold);
            assertEquals(View.VISIBLE, gold.getVisibility());
            assertEquals("+500", ((TextView) main.findViewById(R.id.tv_gold)).getText().toString());
            // the overlay pops in, then shrinks away and is hidden
            assertTrue(Host.runUntil(() -> gold.getScaleX() == 0f && gold.getVisibility() == View.GONE, 3000));
            // The balance is still the old value plus 500 after the overlay closes, so the coins
            // are added once.
            assertEquals(coins + 500, CoinNumberUtil.getInstance().getCoinNumber(app));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unknownGiftCodeAndNoNetworkSaySo() throws Exception {
        // The server is up only for the first code; finally stops it, so the second attempt
        // reaches no server.
        StubServer server = StubServer.start();
        Dialog code;
        int coins;
        try {
            Dialog settings = openSettings();
            coins = CoinNumberUtil.getInstance().getCoinNumber(app);
            code = enterCode(settings, "999999");
            String invalid = "The gift code is invalid, please try again !";
            assertTrue(Host.runUntil(() -> invalid.equals(ShadowToast.getTextOfLatestToast()), 10000));
            // An unknown code closes the code dialog after the toast.
            assertFalse(code.isShowing());
        } finally {
            server.stop();
        }
        // openSettings reuses the same main screen, but redeeming opens a fresh code dialog.
        Dialog code2 = enterCode(openSettings(), "246810");
        assertNotSame(code, code2);
        // The toast text must match exactly, trailing space included.
        assertTrue(Host.runUntil(() -> "network error ".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // On a network error the code dialog stays open so the code can be sent again.
        assertTrue(code2.isShowing());
        // Neither attempt changed the balance.
        assertEquals(coins, CoinNumberUtil.getInstance().getCoinNumber(app));
    }

    private Dialog enterCode(Dialog settings, String text) {
        // The redeem row opens the code dialog. It must be a new dialog, not the settings one,
        // before the code is typed into et_enter and sent with tv_save. The method returns without
        // waiting for the reply.
        settings.findViewById(R.id.ll_redeem).performClick();
        Host.run(200);
        Dialog code = ShadowDialog.getLatestDialog();
        assertNotSame(settings, code);
        ((TextView) code.findViewById(R.id.et_enter)).setText(text);
        code.findViewById(R.id.tv_save).performClick();
        return code;
    }
}
