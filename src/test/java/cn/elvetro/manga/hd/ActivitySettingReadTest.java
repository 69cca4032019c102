/*
 * Checks two ways into the reading settings. ActivitySettingRead is started with the current and
 * recommended modes as extras, and its choices are checked both in AppPreferences and in the
 * result it sets. The general settings list's "Reading mode" item must open those settings at the
 * stored mode.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvetro.manga.logic.AppPreferences;

/** The online reader's reading settings (its menu's "settings" button opens them). */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingReadTest {
    @Test
    public void aChosenModeGoesBackToTheReaderAndAnOptionKeepsIt() {
        AppHost host = new AppHost();
        Activity settings = host.start(new Intent(host.app, ActivitySettingRead.class)
                .putExtra("readmode", 2).putExtra("recomreadmode", 3));
        settings.findViewById(R.id.btn_setting_mode_on_page).performClick(); // "Clip by clip"
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_setting_mode_on_page)).isChecked());
        // Checking "Clip by clip" stores "3" as the default mode.
        assertEquals("3", AppPreferences.getDefReadMode(settings));
        settings.findViewById(R.id.layout_button6).performClick(); // "Portrait pages right to left"
        assertTrue(AppPreferences.isVertReadingRtl(settings));
        // The mode button also sets the caller's result: code 100, with newreadmode 1.
        assertEquals(100, shadowOf(settings).getResultCode());
        assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("newreadmode", -1));
    }

    @Test
    public void theSettingsScreenOpensThemAtTheStoredMode() {
        AppHost host = new AppHost();
        AppPreferences.setDefReadMode(host.app, "2"); // portrait, pages fixed
        AppPreferences.setVertReadMode(host.app, 2);
        PreferenceActivity setting = (PreferenceActivity) host.start(new Intent(host.app, ActivitySetting.class));
        // Position 1 of the preference list is the reading-mode item. Clicking it starts the
        // settings screen, which settle brings to the front.
        setting.getListView().performItemClick(null, 1, 1); // "Reading mode"
        host.settle(200, 3000);
        // The mode "2" stored above must show as the fixed recommended mode.
        assertTrue(((CheckBox) host.front().findViewById(R.id.cb_setting_recommode_fixed)).isChecked());
    }
}
