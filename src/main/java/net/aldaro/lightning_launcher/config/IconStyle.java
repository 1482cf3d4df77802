package net.aldaro.lightning_launcher.config;

/**
 * How a folder icon shows its content: the plain icon, four icons in a 2x2 grid, or a stack of up
 * to four.
 */
public enum IconStyle {
	NORMAL,
	GRID_2_2,
	STACK
}
