package net.aldaro.lightning_launcher.config;

/**
 * SINGLE shares one page between orientations; DUAL keeps separate portrait and landscape pages.
 */
public enum PerOrientationConfig {
	SINGLE,
	DUAL
}
