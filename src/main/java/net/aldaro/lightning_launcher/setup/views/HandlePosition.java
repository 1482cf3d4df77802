/*
 * Tells which of ResizeFrame's five touch areas a gesture started on.
 */
package net.aldaro.lightning_launcher.setup.views;

public enum HandlePosition {
    TOP,
    RIGHT,
    BOTTOM,
    LEFT,
    CENTER
}
