package app.ads;

/**
 * Why an ad failed to load: the network's error code.
 */
public class AdError {
    public int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }
}
