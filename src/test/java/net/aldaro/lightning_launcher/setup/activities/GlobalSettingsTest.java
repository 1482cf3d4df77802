/*
 * Drives the global settings screen under Robolectric on an installed launcher. It checks that
 * each event preference shows its stored action as a summary, that a chosen action is written when
 * the activity pauses, and that the app-launch action goes through a started picker activity and
 * its result. The choose helper opens a list preference's dialog, clicks the entry with the given
 * label and flushes the main looper; WorkspaceSettingsTest imports it. The settings file is read
 * only after controller.pause(), because the values are written on pause.
 */
package net.aldaro.lightning_launcher.setup.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import net.aldaro.lightning_launcher.LauncherDevice;
import net.aldaro.lightning_launcher.LightningLauncherApplication;
import net.aldaro.lightning_launcher.model.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {
	/**
	 * Picks the entry labelled label in the list preference's dialog, as a user does.
	 */
	static void choose(PreferenceActivity a, Preference p, String label) {
		// Clicking the preference shows its list dialog, and getLatestDialog then returns it, so
		// no other dialog may open between these two calls.
		p.performClick(a.getPreferenceScreen());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		CharSequence[] entries = ((ListPreference) p).getEntries();
		// Every entry whose text equals label is clicked. A label that matches none changes
		// nothing and does not fail the test.
		for(int i = 0; i < entries.length; i++) {
			if(entries[i].toString().equals(label)) d.getListView().performItemClick(null, i, i);
		}
		// the list posts its dismiss to a window that Robolectric does not run: close it here
		d.dismiss();
		// Runs the tasks queued on the main looper, so the preference change and its listeners
		// finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eventActionsAreListedPickedAndSaved() throws Exception {
		Context launcher = LauncherDevice.install();
		// setup() takes the activity through create, start and resume, so the summaries are
		// already filled from the stored settings.
		ActivityController<GlobalSettings> controller = Robolectric.buildActivity(GlobalSettings.class).setup();
		GlobalSettings a = controller.get();
		Preference itemTap = a.findPreference("itemTap");
		assertEquals("Launch the item", itemTap.getSummary());
		assertEquals("Nothing", a.findPreference("bgTap").getSummary());
		// The _events group holds four preferences, and adding or removing an event preference
		// changes this count.
		assertEquals(4, ((android.preference.PreferenceGroup) a.findPreference("_events")).getPreferenceCount());

		choose(a, a.findPreference("bgTap"), "Launch an app");
		// Choosing Launch an app starts the app picker rather than storing the action at once; the
		// picker's result carries the intent to launch.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(LightningLauncherApplication.PACKAGE_NAME + ".activities.AppPicker", pick.getComponent().getClassName());
		Intent picked = new Intent(Intent.ACTION_MAIN).setClassName("org.example.app", "org.example.app.Main");
		// Delivering RESULT_OK with the picked intent is what commits the action together with its
		// intent.
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, picked);
		choose(a, itemTap, "Move the item");
		controller.pause();

		JSONObject saved = SettingsStorage.readJSONObject(SettingsStorage.getSettingsFile(launcher));
		// These assertions pin the stored codes for the two chosen actions. The picked intent is
		// kept under the event key plus Data, as its toUri(0) string.
		assertEquals(20, saved.getInt("bgTap"));
		assertEquals(picked.toUri(0), saved.getString("bgTapData"));
		assertEquals(13, saved.getInt("itemTap"));
		// Only the first broadcast of the run is checked, so nothing else may broadcast earlier in
		// this test.
		assertEquals(LightningLauncherApplication.INTENT_SETTINGS_CHANGED, shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());

		// reopened: the stored values show; another action clears the picked intent
		controller = Robolectric.buildActivity(GlobalSettings.class).setup();
		a = controller.get();
		assertEquals("Launch an app", a.findPreference("bgTap").getSummary());
		choose(a, a.findPreference("bgTap"), "All apps");
		// a cancelled app pick leaves the event as it was
		choose(a, a.findPreference("bgLongTap"), "Launch an app");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		// The summary stays at the value bgLongTap had before the cancelled pick. The file below
		// has no bgLongTap key, which shows that this value is not stored.
		assertEquals("All apps", a.findPreference("bgLongTap").getSummary());
		controller.pause();
		saved = SettingsStorage.readJSONObject(SettingsStorage.getSettingsFile(launcher));
		assertEquals(1, saved.getInt("bgTap"));
		// Moving bgTap to another action drops its bgTapData entry.
		assertFalse(saved.has("bgTapData"));
		assertFalse(saved.has("bgLongTap"));
	}
}
