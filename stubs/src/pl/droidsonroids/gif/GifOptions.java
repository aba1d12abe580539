// A small stand-in for the android-gif-drawable library's GifOptions, written for this project (its native decoder can't load here).
package pl.droidsonroids.gif;

/**
 * Decoding options for a GIF.
 */
public class GifOptions {

    private boolean inIsOpaque;

    /**
     * @param inIsOpaque true when the GIF has no transparent pixels
     */
    public void setInIsOpaque(boolean inIsOpaque) {
        this.inIsOpaque = inIsOpaque;
    }
}
