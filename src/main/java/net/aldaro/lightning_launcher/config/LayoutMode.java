/*
 * Picks whether the layout editor places items by grid cell or by matrix.
 */
package net.aldaro.lightning_launcher.config;

public enum LayoutMode {
	GRID,
	FREE
}
