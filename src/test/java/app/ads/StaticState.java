/*
 * Snapshots and restores the non-final static fields of the given classes by reflection. The first
 * reset that sees a field records its value, and every later reset writes that value back.
 */
package app.ads;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK keeps its state in static fields, which outlive a test inside one Robolectric sandbox.
 * reset() puts them back to the values they had when it was first called (a fresh app).
 */
public final class StaticState {
    /**
     * Keyed by Field and shared by every class passed in, so a field's snapshot lasts as long as
     * this class stays loaded.
     */
    private static final Map<Field, Object> FIRST = new HashMap<Field, Object>();

    private StaticState() {
    }

    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // callbacks the app registers at its start (an online-config listener, say) stay
                // those of the running app
                boolean callback = f.getType().isInterface() && !f.getType().getName().startsWith("java.");
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || callback
                        || Handler.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                // A field seen for the first time is only recorded, not changed, so the first call
                // must come before any test alters the state.
                if (FIRST.containsKey(f)) {
                    f.set(null, FIRST.get(f));
                } else {
                    FIRST.put(f, f.get(null));
                }
            }
        }
    }
}
