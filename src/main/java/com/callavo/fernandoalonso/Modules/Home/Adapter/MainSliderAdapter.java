/*
 * Feeds the home banner slider from the presenter's banner list, binding each slide by device
 * class. Phones get the standard image URL at full width, with the height following the image.
 * Tablets get the tablet URL, stretched to fill the slide.
 */
package com.callavo.fernandoalonso.Modules.Home.Adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Entity.BannerEntity;
import com.callavo.fernandoalonso.Modules.Home.Presenter.HomePresenter;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSliderAdapter extends SliderAdapter{

    HomePresenter presenter;

    public MainSliderAdapter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's banner list on each call.
        return presenter.getBanners().size();
    }



    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {

        if (presenter.getBanners().size() > 0){

            BannerEntity bannerEntity = presenter.getBanners().get(position);

            // The device class is judged from HomeActivity's static activity reference.
            if (!Utils.isTablet(HomeActivity.activity)) {
                imageSlideViewHolder.bindImageSlide(bannerEntity.getImageURL());
                imageSlideViewHolder.imageView.setAdjustViewBounds(true);
                // Full width with wrapped height, together with adjustViewBounds, lets the slide's
                // height follow the image's aspect ratio.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageSlideViewHolder.imageView.setLayoutParams(layoutParams);


            } else {
                imageSlideViewHolder.bindImageSlide(bannerEntity.getImageURL_ipad());
                // FIT_XY scales both axes independently, so the tablet image fills the slide
                // whatever its ratio.
                imageSlideViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            }


        }

    }
}
