// A small stand-in for the banner slider library's OnSlideClickListener, written for this project (the library can't be had here).
package ss.com.bannerslider.event;

/**
 * Told which slide was tapped.
 */
public interface OnSlideClickListener {

    void onSlideClick(int position);
}
