/*
 * Editing modes of ResizeFrame; each selects its own set of handle images.
 */
package net.aldaro.lightning_launcher.setup.views;

public enum EditMode {
	CONTENT_SIZE,
	SCALE,
	ROTATE
}
