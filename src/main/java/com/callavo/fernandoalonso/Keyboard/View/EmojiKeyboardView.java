/*
 * Builds the keyboard's bottom panel from an inflated layout: a tab strip bound to a paged set of
 * keyboard pages, plus share and deep-link buttons that forward taps to the hosting SoftKeyboard.
 * Each constructor inflates and wires the views, then registers listeners. getView hands out the
 * inflated layout rather than this view itself. Each page switch re-notifies the pager adapter.
 */
package com.callavo.fernandoalonso.Keyboard.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.callavo.fernandoalonso.Keyboard.SoftKeyboard;
import com.callavo.fernandoalonso.R;

public class EmojiKeyboardView extends View implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Filled only by onMeasure; configView passes the height on to KeyboardPagerAdapter as the
     * page height.
     */
    private int width, height;
    private KeyboardPagerAdapter keyboardPagerAdapter;
    private ViewPager viewPager;
    private LinearLayout layout;
    private ImageView image_dl, shareBtn;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * The hosting input method; the Context given to any constructor must be a SoftKeyboard,
     * because initialize casts it.
     */
    private SoftKeyboard emojiKeyboardService;

    public EmojiKeyboardView(Context context) {
        super(context);
        initialize(context);
        // initListener must follow initialize, because it uses the views that initialize looks up.
        initListener();
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        initListener();
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
        initListener();
    }

    private void initialize(Context context) {
        emojiKeyboardService = (SoftKeyboard) context;
        // Inflated with a null parent, so the layout is not attached here; the caller places it
        // through getView.
        layout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lay_keyboard_bottom, null);
        image_dl = layout.findViewById(R.id.image_dl);
        viewPager = layout.findViewById(R.id.emojiKeyboard);
        shareBtn = layout.findViewById(R.id.share_tv);
        pagerSlidingTabStrip = layout.findViewById(R.id.emojiCategorytab);

        configView();
    }

    public void configView() {
        if (viewPager != null && pagerSlidingTabStrip != null) {
            viewPager.setOffscreenPageLimit(1);
            pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.colorAccent));
            pagerSlidingTabStrip.setIndicatorHeight(4);
            pagerSlidingTabStrip.setShouldExpand(true);
            if (keyboardPagerAdapter != null) {
                keyboardPagerAdapter = null;
            }
            // A fresh adapter is built on each call, so calling configView again rebuilds every
            // page from the current height.
            keyboardPagerAdapter = new KeyboardPagerAdapter(getContext(), viewPager, height);
            viewPager.setAdapter(keyboardPagerAdapter);
            keyboardPagerAdapter.notifyDataSetChanged();
            // The tab strip is bound after setAdapter so it can read the adapter's page count and
            // icons.
            pagerSlidingTabStrip.setViewPager(viewPager);
        }
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(this);
        shareBtn.setOnClickListener(this);
        image_dl.setOnClickListener(this);
    }

    public View getView() {
        return this.layout;
    }

    /**
     * Relies on configView having created the adapter; onPageSelected calls this on every page
     * switch.
     */
    public void notifyDataSetChanged() {
        keyboardPagerAdapter.notifyDataSetChanged();
        viewPager.refreshDrawableState();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes as they are, whatever the measure mode, and records them for
        // configView.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the share button and the deep-link image each call one SoftKeyboard
        // method, and any other id does nothing.
        switch (v.getId()) {
            case R.id.share_tv:
                emojiKeyboardService.sendSharePressedEvent();
                break;
            case R.id.image_dl:
                emojiKeyboardService.sendDeepLinkIntent();
                break;
        }
    }
}
