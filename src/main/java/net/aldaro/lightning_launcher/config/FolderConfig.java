/*
 * Folder settings; a folder lacking its own uses its page's defaultFolderConfig.
 */
package net.aldaro.lightning_launcher.config;

public class FolderConfig {
	public IconStyle iconStyle=IconStyle.GRID_2_2;
}
