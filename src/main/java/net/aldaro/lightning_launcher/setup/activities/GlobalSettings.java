/*
 * Preference screen for the launcher's global settings. It reads the settings from a JSON file in
 * the launcher's context, fills the screen from them, and adds one list preference per event whose
 * choices come from paired action name and value arrays. Any change marks the screen dirty, and
 * onPause copies the screen back into the settings object, writes the JSON and sends a sticky
 * broadcast. Choosing action "20" for an event opens an activity picker; its result is stored by
 * reflection in the settings field named after the event key plus "Data".
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.io.File;
import java.util.LinkedHashMap;

import net.aldaro.lightning_launcher.LightningLauncherApplication;
import net.aldaro.lightning_launcher.configuration.LauncherSettings;
import net.aldaro.lightning_launcher.setup.R;
import net.aldaro.lightning_launcher.setup.SetupHelper;
import net.aldaro.lightning_launcher.setup.preferences.OverrideListPreference;
import net.aldaro.lightning_launcher.model.SettingsStorage;

import org.json.JSONObject;

public class GlobalSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/**
	 * Request code that lets onActivityResult tell the picker's result from others.
	 */
	private static final int PICK_ACTIVITY_REQUEST = 1;
	
	private Context context;
	private LauncherSettings settings;
	/**
	 * Set by any change; onPause saves only when it is true.
	 */
	private boolean settingsChanged;
	/**
	 * Maps each action value to its display name; used for every event summary, including actions
	 * hidden from most lists.
	 */
	private LinkedHashMap<String, String> allActionNames;
    /**
     * Same map without values "11", "12" and "13"; used for every event except itemTap and
     * itemLongTap.
     */
    private LinkedHashMap<String, String> eventActionNames;
    /**
     * Key of the last changed preference; names the reflective "Data" field when the picker
     * returns.
     */
    private String currentEventKey;
    /**
     * Event value held before "20" was chosen, so a cancelled pick can restore it.
     */
    private String previousEventValue;
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == PICK_ACTIVITY_REQUEST) {
    		if (resultCode == RESULT_OK) {
    	    		try {
    	    			// The picked intent is turned into a URI string so it can be stored in a
    	    			// string settings field.
    	    			String uri = data.toUri(0);
        	    		// getField finds only public fields: key itemTap targets a public field
        	    		// itemTapData, and a missing field throws and is only printed.
        	    		settings.getClass().getField(currentEventKey+"Data").set(settings, uri);
        	    	} catch (Exception e) {
        	    		e.printStackTrace();
        	    	}
        	    	// Set even when the reflective write failed.
        	    	settingsChanged = true;
				} else if(previousEventValue != null) {
					// picker cancelled: the event goes back to the action it had before (not known
					// when the screen was made again meanwhile)
					OverrideListPreference p = (OverrideListPreference) findPreference(currentEventKey);
					p.setValue(previousEventValue);
					p.setSummary(allActionNames.get(previousEventValue));
				}
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Resources r = getResources();
        String[] actionNames = r.getStringArray(R.array.preference_global_action_names);
        String[] actionValues = r.getStringArray(R.array.preference_global_action_values);
        
        // build a Hash to use the same definitions to display the summary values of the list event preferences
        int count = actionNames.length;
        // Both arrays must be the same length and ordered alike, since index i pairs a value with
        // its name; the LinkedHashMap keeps that resource order for the lists.
        allActionNames = new LinkedHashMap<String, String>(count);
        for(int i=0;i<count; i++) {
        	allActionNames.put(actionValues[i], actionNames[i]);
        }
        
        eventActionNames = new LinkedHashMap<String, String>(allActionNames);
        eventActionNames.remove("11");
        eventActionNames.remove("12");
        eventActionNames.remove("13");
        
        // Must come before the findPreference calls, which look up preferences this resource
        // defines.
        addPreferencesFromResource(R.xml.preference_global);
        
        findPreference("pageAnimation").setOnPreferenceChangeListener(this);
        findPreference("keepInMemory").setOnPreferenceChangeListener(this);
        
        PreferenceCategory events = (PreferenceCategory) findPreference("_events");
        
        String[] eventKeys = r.getStringArray(R.array.preference_global_events_keys);
        String[] eventNames = r.getStringArray(R.array.preference_global_events_names);
        count = eventKeys.length;
        for(int i=0; i<count; i++) {
        	OverrideListPreference p = new OverrideListPreference(this, null);
        	String key = eventKeys[i];
        	p.setKey(key);
        	p.setTitle(eventNames[i]);
        	// Not persisted to shared preferences; the values reach disk only through the settings
        	// object written in onPause.
        	p.setPersistent(false);
        	
        	LinkedHashMap<String, String> names;
        	if(key.equals("itemTap") || key.equals("itemLongTap")) {
        		names = allActionNames;
        	} else {
        		names = eventActionNames;
        	}
        	
        	// Entries and values come from the same map in the same iteration order, so index i of
        	// each array matches.
        	String[] entries = new String[names.size()];
        	names.values().toArray(entries);
        	p.setEntries(entries);
        	String[] entryValues = new String[names.size()];
        	names.keySet().toArray(entryValues);
        	p.setEntryValues(entryValues);
        	
        	p.setOnPreferenceChangeListener(this);
        	events.addPreference(p);
        }
        
        // Launcher's context, used here only to locate the settings file.
        context = SetupHelper.createAppContext(this);
        
        // initialize settings data structure
        settings = new LauncherSettings();
        
        JSONObject jo = SettingsStorage.readJSONObject(SettingsStorage.getSettingsFile(context));
        // When no JSON is read, the defaults of a fresh LauncherSettings stay in place.
        if(jo != null) {
        	settings.loadFieldsFromJSONObject(jo, settings);
        }
    	
        // Runs after the event preferences are added, and before their summaries are taken from
        // their values below.
        SetupHelper.populatePreferences(getPreferenceScreen(), settings, null);
    	
    	// update summary values
        count = events.getPreferenceCount();
        for(int i=0; i<count; i++) {
        	OverrideListPreference p = (OverrideListPreference) events.getPreference(i);
        	// A value missing from the map gives a null summary.
        	p.setSummary(allActionNames.get(p.getValue()));
        }
    }
    
    @Override
	public void onPause() {
		super.onPause();
		// With no change since the screen opened, nothing is written or broadcast.
		if(settingsChanged) {
    		PreferenceScreen preferenceScreen = getPreferenceScreen();
			SetupHelper.applyPreferences(settings, null, preferenceScreen);

            try {
            	JSONObject jo = SettingsStorage.toJson(settings, new LauncherSettings());
            	File settingsFile = SettingsStorage.getSettingsFile(context);
            	SettingsStorage.writeFile(jo.toString(), settingsFile);
            	// Sent only when the write above finished without throwing.
            	sendStickyBroadcast(new Intent(LightningLauncherApplication.INTENT_SETTINGS_CHANGED));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Any change marks the screen dirty, including pageAnimation and keepInMemory.
		settingsChanged = true;
		PreferenceCategory events = (PreferenceCategory) findPreference("_events");
		// Recorded for every preference, event or not; only events use it further.
		currentEventKey = preference.getKey();
		if(events.findPreference(currentEventKey) != null) {
			String value = newValue.toString();
			preference.setSummary(allActionNames.get(value));
			if(value.equals("20")) {
				// Captured before the picker opens so a cancelled pick can put it back.
				previousEventValue = ((OverrideListPreference) preference).getValue();
    	    	Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
    	    	// The picker is an activity in the launcher's own package, given the launcher
    	    	// main-activity intent as EXTRA_INTENT to choose from.
    	    	pickIntent.setComponent(new ComponentName(LightningLauncherApplication.PACKAGE_NAME, LightningLauncherApplication.PACKAGE_NAME+".activities.AppPicker"));
    	    	Intent mainActivitiesIntent = new Intent(Intent.ACTION_MAIN);
    	    	mainActivitiesIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	    	pickIntent.putExtra(Intent.EXTRA_INTENT, mainActivitiesIntent);
    	    	startActivityForResult(pickIntent, PICK_ACTIVITY_REQUEST);
			} else {
				// the selected action uses no extra data: clear it
				try {
	        		settings.getClass().getField(currentEventKey+"Data").set(settings, null);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
			}
		}
		// Always accepted, so the list keeps its new value while the picker is open; a cancelled
		// pick puts the old value back.
		return true;
	}
}
