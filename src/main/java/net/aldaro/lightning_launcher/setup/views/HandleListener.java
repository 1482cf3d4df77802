/*
 * Callbacks ResizeFrame sends as a handle is pressed, dragged, tapped, long-pressed and released;
 * x and y are screen offsets from the press point.
 */
package net.aldaro.lightning_launcher.setup.views;

public interface HandleListener {
    void onHandleDown(HandlePosition handlePosition);

    void onHandleMove(HandlePosition handlePosition, float x, float y);

    void onHandleTap();

    void onHandleLongPress(HandlePosition handlePosition);

    void onHandleRelease(HandlePosition handlePosition, float x, float y);
}
