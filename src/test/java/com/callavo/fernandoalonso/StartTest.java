package com.callavo.fernandoalonso;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ss.com.bannerslider.Slider;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeStartsThroughMyApplicationWithGridAndSlider() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.getApplication() instanceof MyApplication);
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        assertNotNull(grid.getAdapter());
        Slider slider = home.findViewById(R.id.banner_slider1);
        assertNotNull(slider.recyclerView.getAdapter());
    }
}
