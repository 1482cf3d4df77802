/*
 * Posted by ResizeFrame on press; unless cancelled first, it marks the long press as fired, which
 * blocks the tap, and notifies the listener.
 */
package net.aldaro.lightning_launcher.setup.views;

final class LongPressRunnable implements Runnable {
    final ResizeFrame frame;

    LongPressRunnable(ResizeFrame resizeFrame) {
        this.frame = resizeFrame;
    }

    @Override
    public final void run() {
        frame.longPressFired = true;
        frame.listener.onHandleLongPress(frame.pressedHandle);
    }
}
