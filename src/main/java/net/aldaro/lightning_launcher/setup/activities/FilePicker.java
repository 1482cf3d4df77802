/*
 * Lets the user browse the file system from /sdcard and pick one file, returning its absolute path
 * in the "file" extra with RESULT_OK. Each listing is rebuilt as a list of maps holding a display
 * "name" and the File itself. Tapping a directory lists it instead; tapping a file ends the
 * activity.
 */
package net.aldaro.lightning_launcher.setup.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aldaro.lightning_launcher.setup.R;

public class FilePicker extends ListActivity {

	private File currentDir;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		navigateTo(new File("/sdcard"));
	}
	
	private void navigateTo(File d) {
		currentDir = d;
		// Replaces the whole adapter, so every navigation lists the directory again from disk
		// rather than reusing earlier entries.
		setListAdapter(new SimpleAdapter(this, buildEntries(), R.layout.simple_list_item, new String[]{"name"}, new int[]{android.R.id.text1}));	
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The "up" entry holds the parent directory, so tapping it takes the directory branch
		// below and navigates upward.
		Map<String, Object> entry = (HashMap<String, Object>) l.getItemAtPosition(position);
		File f = (File) entry.get("file");
		
		
		if(f.isDirectory()) {
			navigateTo(f);
		} else {
			Intent intent = new Intent();
			intent.putExtra("file", f.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private List buildEntries() {
		File[] files =  currentDir.listFiles();
		if(files == null) {
			// the directory can't be read: show it as empty
			files = new File[0];
		}
		Arrays.sort(files, new FileNameComparator(this));
		
		ArrayList<Map<String, Object>> entries = new ArrayList(files.length);
		
		File parent = currentDir.getParentFile();
		// The root has no parent, so no "up" entry is added there.
		if(parent != null) {
			Map e = new HashMap<String, Object>();
			e.put("name", getString(R.string.file_picker_activity_up));
			e.put("file", parent);
			entries.add(e);
		}
		
		for(File f:files) {
			Map e = new HashMap<String, Object>();
			String name = f.getName();
			if(f.isDirectory()) {
				// Directories are marked so they stand out from files: a folder named DCIM shows
				// as "+ DCIM/".
				name = "+ "+name+"/";
			}
			e.put("name", name);
			e.put("file", f);
			entries.add(e);
		}
		
		return entries;
	}
}
