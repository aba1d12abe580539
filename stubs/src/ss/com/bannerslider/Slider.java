// A small stand-in for the banner slider library's Slider, written for this project (the library can't be had here).
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * A horizontal, one-slide-per-page banner carousel. Slides come from a SliderAdapter and are shown
 * in the public recyclerView; a row of indicators at the bottom marks the current slide once
 * showIndicators() is called. With an interval set, the slider moves to the next slide every
 * interval milliseconds while it is attached to a window, wrapping to the first slide only when
 * looping is on.
 */
public class Slider extends FrameLayout {

    public RecyclerView recyclerView;

    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicators;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SliderAdapter sliderAdapter;
    private OnSlideClickListener onSlideClickListener;
    private Drawable selectedIndicator;
    private Drawable unselectedIndicator;
    private int selectedSlide;
    private int interval;
    private boolean loopSlides;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int next = selectedSlide + 1;
            if (next >= itemCount() && loopSlides) {
                next = 0;
            }
            if (next < itemCount() && next != selectedSlide) {
                selectedSlide = next;
                recyclerView.smoothScrollToPosition(next);
                refreshIndicators();
            }
            scheduleAdvance();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            selectedSlide = Math.max(0, Math.min(selectedSlide, itemCount() - 1));
            refreshIndicators();
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        // Only the plain View attributes reach super here, so any slider settings written in the
        // layout XML, such as an interval or looping, are ignored in this stub, unlike the banner
        // slider library, which reads its own slider attributes from the layout; in this stub they
        // take effect only through the setters.
        super(context, attrs);

        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A manual swipe restarts the wait before the next automatic move.
                    scheduleAdvance();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectedSlide = position;
                        refreshIndicators();
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setVisibility(GONE);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicators, indicatorParams);
    }

    /**
     * Shows the adapter's slides, keeping the current slide when it still exists.
     */
    public void setAdapter(SliderAdapter adapter) {
        sliderAdapter = adapter;
        SlideAdapter slideAdapter = new SlideAdapter();
        slideAdapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(slideAdapter);
        selectedSlide = Math.max(0, Math.min(selectedSlide, itemCount() - 1));
        recyclerView.scrollToPosition(selectedSlide);
        refreshIndicators();
    }

    public void setSelectedSlide(int position) {
        selectedSlide = position;
        recyclerView.scrollToPosition(position);
        refreshIndicators();
    }

    /**
     * @param interval milliseconds between automatic moves; 0 or less turns them off
     */
    public void setInterval(int interval) {
        this.interval = interval;
        scheduleAdvance();
    }

    public void showIndicators() {
        indicators.setVisibility(VISIBLE);
    }

    public void setSelectedSlideIndicator(Drawable drawable) {
        selectedIndicator = drawable;
        refreshIndicators();
    }

    public void setUnSelectedSlideIndicator(Drawable drawable) {
        unselectedIndicator = drawable;
        refreshIndicators();
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
    }

    public void setOnSlideClickListener(OnSlideClickListener onSlideClickListener) {
        this.onSlideClickListener = onSlideClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAdvance();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void scheduleAdvance() {
        handler.removeCallbacks(advance);
        if (interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(advance, interval);
        }
    }

    private int itemCount() {
        return sliderAdapter == null ? 0 : sliderAdapter.getItemCount();
    }

    /**
     * Keeps one indicator per slide, the current one drawn with the selected drawable.
     */
    private void refreshIndicators() {
        int count = itemCount();
        while (indicators.getChildCount() > count) {
            indicators.removeViewAt(indicators.getChildCount() - 1);
        }
        while (indicators.getChildCount() < count) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            indicators.addView(dot, params);
        }
        for (int i = 0; i < count; i++) {
            ((ImageView) indicators.getChildAt(i)).setImageDrawable(copyOf(i == selectedSlide ? selectedIndicator : unselectedIndicator));
        }
    }

    /**
     * A drawable can belong to one view only, so each indicator gets its own copy.
     */
    private static Drawable copyOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Feeds the SliderAdapter's slides to the RecyclerView, each an ImageView inside a
     * RelativeLayout, and reports taps to the click listener.
     */
    private class SlideAdapter extends RecyclerView.Adapter<ImageSlideViewHolder> {

        @Override
        public int getItemCount() {
            return itemCount();
        }

        @Override
        public ImageSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout container = new RelativeLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView imageView = new ImageView(parent.getContext());
            container.addView(imageView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final ImageSlideViewHolder holder = new ImageSlideViewHolder(container, imageView);
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onSlideClickListener != null && position != RecyclerView.NO_POSITION) {
                        onSlideClickListener.onSlideClick(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageSlideViewHolder holder, int position) {
            sliderAdapter.onBindImageSlide(position, holder);
        }
    }
}
