package app.ads;

/**
 * Marker type of the ad passed to AdListener; the SDK always passes null.
 */
public interface Ad {
}
