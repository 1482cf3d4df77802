/*
 * Orders files for a picker listing with directories before plain files and each group sorted by
 * name.
 */
package net.aldaro.lightning_launcher.setup.activities;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File> {
	final FilePicker picker;

	FileNameComparator(FilePicker filePicker) {
		picker = filePicker;
	}

	@Override
	public final int compare(File f0, File f1) {
		if(f0.isDirectory() && !f1.isDirectory())
			return -1;
		if(f1.isDirectory() && !f0.isDirectory())
			return 1;
		else
			return f0.getName().compareTo(f1.getName());
	}
}
