package com.rensazo.boli.hermit.hiderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.rensazo.boli.hermit.hiderpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesAndLicenceTest extends HiderTestBase {

    private static <T> T open(Home home, int button, Class<T> type) {
        home.findViewById(button).performClick();
        Intent intent = nextStarted(home);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    @Test
    public void settingsMoreHelpAndAboutOpenFromHome() {
        Home home = startHome();
        Setting setting = open(home, R.id.settings_button, Setting.class);
        assertNotNull(setting.findPreference("fast_hide_key"));
        assertNotNull(setting.findPreference("password_true_value"));

        More more = open(home, R.id.more_button, More.class);
        more.findPreference("rate_us_key").getOnPreferenceClickListener().onPreferenceClick(null);
        assertEquals("market", nextStarted(more).getData().getScheme());
        more.findPreference("contact_us_key").getOnPreferenceClickListener().onPreferenceClick(null);
        assertEquals(Intent.ACTION_SENDTO, nextStarted(more).getAction());

        Help help = open(home, R.id.help_button, Help.class);
        assertEquals("Hermit File Hider v2.2.7", ((TextView) help.findViewById(R.id.helptitle)).getText().toString());

        home.findViewById(R.id.about_button).performClick();
        String about = latestMessage();
        assertTrue(about.startsWith("Hermit File Hider v2.2.7\n\n"));
        assertTrue(about.endsWith(home.getString(R.string.help1)));
    }

    private static String latestMessage() {
        return org.robolectric.Shadows.shadowOf(latestDialog()).getMessage().toString();
    }

    @Test
    public void theRefusedLicenceBringsDialog101AndCheckAgainRunsTheCheckAgain() {
        Home home = startHome();
        assertDialog(R.string.not_licensed, home);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertDialog(R.string.not_licensed, home);
        assertTrue(latestDialog().isShowing());

        new HomeCallbacks(home, (byte) 0).a(291);
        assertDialog(R.string.license_retry, home);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertDialog(R.string.not_licensed, home);
        assertTrue(latestDialog().isShowing());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
