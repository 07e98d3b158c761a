/*
 * Keeps the state for animations tied to one owner holder: a callback list, a map, a running flag,
 * and a duration scale that starts at 1.0. DurationScaleListener overwrites that scale when it
 * changes. A static ThreadLocal can hold one instance per thread.
 */
package app.ui.compat;

import androidx.lifecycle.d0_2;

import holders.ViewStateHolder;

import java.util.ArrayList;

import collection.SimpleMap;

public final class AnimationHandler {
    public static final ThreadLocal currentInstance = new ThreadLocal();
    public final ArrayList callbacks;
    public final ContentInfoCompatImpl handler;
    public boolean running;
    public final SimpleMap map;
    public float durationScale;
    public ViewStateHolder target;
    public final d0_2 frameCallback;
    public final ViewStateHolder owner;

    public AnimationHandler(ViewStateHolder owner) {
        this.map = new SimpleMap(0);
        this.callbacks = new ArrayList();
        // The helper and the frame callback both get this instance at construction, so they share
        // its fields from the start.
        this.handler = new ContentInfoCompatImpl(0, this);
        this.frameCallback = new d0_2(22, this);
        this.running = false;
        this.durationScale = 1.0f;
        this.owner = owner;
    }
}
