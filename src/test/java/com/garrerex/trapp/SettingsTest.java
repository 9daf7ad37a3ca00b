/*
 * Makes one language choice and one position choice on the settings screen. It checks that both
 * reach the "settings" preferences, that a second screen shows them again, and that the next
 * balloon opens at the top.
 */
package com.garrerex.trapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void choicesAreSavedShownAgainAndUsedByTheNextBalloon() {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        Spinner lang = screen.findViewById(R.id.lang);
        RadioGroup pos = screen.findViewById(R.id.pos);
        assertEquals("en", lang.getSelectedItem());   //the device language until one is chosen
        lang.setSelection(2);
        // The main looper is idled before anything is read, so the spinner's new selection reaches
        // its listener. That listener writes only when the position differs from the one first
        // shown, so the initial layout saved nothing.
        shadowOf(Looper.getMainLooper()).idle();
        pos.getChildAt(0).performClick();

        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertEquals("de", settings.getString("langKey", null));
        assertEquals(0, settings.getInt("dialogPos", -1));

        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("de", ((Spinner) again.findViewById(R.id.lang)).getSelectedItem());
        assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.pos)).getChildAt(0)).isChecked());
        // dialogPos 0 puts the balloon at y -235, which is half of Robolectric's 470 px screen.
        assertEquals(-TranslateDialogTest.HALF_SCREEN, TranslateDialogTest.open(null).params.y);
    }
}
