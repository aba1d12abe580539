// A small stand-in for the banner slider library's SliderAdapter, written for this project (the library can't be had here).
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Supplies the slides of a Slider: how many there are and what each one shows.
 */
public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
