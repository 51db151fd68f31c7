package com.rensazo.boli.hermit.hiderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rensazo.boli.hermit.hiderpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchAndPinTest extends HiderTestBase {

    private static String launch() {
        Router router = Robolectric.buildActivity(Router.class).setup().get();
        assertTrue(router.isFinishing());
        return nextStarted(router).getComponent().getClassName();
    }

    @Test
    public void routerOpensHomeWithoutAPinAndPasswordWithOne() {
        assertEquals(Home.class.getName(), launch());
        setPref("check_password_key", true);
        assertEquals(Home.class.getName(), launch());
        setPref("password_true_value", "4711");
        assertEquals(Password.class.getName(), launch());
    }

    @Test
    public void pinPadTypesErasesAndOpensHomeOnlyWithTheStoredPin() {
        setPref("check_password_key", true);
        setPref("password_true_value", "42");
        Password password = Robolectric.buildActivity(Password.class).setup().get();
        TextView input = password.findViewById(R.id.inputPassword);

        password.findViewById(R.id.n4).performClick();
        password.findViewById(R.id.n1).performClick();
        assertEquals("41", input.getText().toString());
        assertNull(nextStarted(password));
        password.findViewById(R.id.nbackspace).performClick();
        assertEquals("4", input.getText().toString());
        password.findViewById(R.id.n2).performClick();
        assertEquals(Home.class.getName(), nextStarted(password).getComponent().getClassName());
        assertTrue(password.isFinishing());
    }

    @Test
    public void pinHelpMailsFeedbackAndBackGoesToTheLauncher() {
        Password password = Robolectric.buildActivity(Password.class).setup().get();
        password.findViewById(R.id.nhelp).performClick();
        Intent mail = nextStarted(password);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:feedback"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Fast hide(true)"));

        password.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = nextStarted(password);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(password.isFinishing());
    }

    @Test
    public void backTwiceLeavesHomeButOnceDoesNot() throws Exception {
        Home home = startHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theExitPressExpiresAfterTheTimer() throws Exception {
        Home home = startHome();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        long deadline = System.currentTimeMillis() + 5000;
        while (Home.exitPressed && System.currentTimeMillis() < deadline)
            Thread.sleep(50);
        assertFalse(Home.exitPressed);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
    }
}
