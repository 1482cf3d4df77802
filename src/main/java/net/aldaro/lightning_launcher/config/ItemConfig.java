/*
 * Per-item settings; items read from JSON take their page's defaultItemConfig.
 */
package net.aldaro.lightning_launcher.config;

public class ItemConfig {
	public boolean pinned=false;
}
