package net.aldaro.lightning_launcher.config;

public class ShortcutConfig {
	/**
	 * "s" is the system font; otherwise the path of a font file copied by the setup app.
	 */
	public String labelFontTypeFace="s";
}
