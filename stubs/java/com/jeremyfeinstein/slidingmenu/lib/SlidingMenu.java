// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): a small left-side
// menu that opens and closes at once, without dragging, animation, shadow or fading.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private View on;        // the activity's content ("above")
    private View arka;      // the menu ("behind")
    private int arkaBosluk; // behind offset in pixels
    private boolean acik;
    private int mod;
    private int dokunmaModu;
    private int golgeGenisligiRes;
    private int golgeRes;
    private float solmaDerecesi;

    public SlidingMenu(Activity activity) {
        super(activity);
    }

    public void setMode(int mode) {
        this.mod = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.dokunmaModu = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        this.golgeGenisligiRes = resId;
    }

    public void setShadowDrawable(int resId) {
        this.golgeRes = resId;
    }

    public void setBehindOffsetRes(int resId) {
        this.arkaBosluk = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        this.solmaDerecesi = degree;
    }

    /** Puts this menu where the activity's content view was and holds that view as "above". */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup icerik = (ViewGroup) activity.findViewById(android.R.id.content);
        View eski = icerik.getChildAt(0);
        if (eski != null) {
            icerik.removeView(eski);
            on = eski;
            addView(on, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        icerik.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (arka != null) {
            removeView(arka);
        }
        arka = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        arka.setVisibility(acik ? VISIBLE : GONE);
        addView(arka, 0, new LayoutParams(menuGenisligi(), LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return acik;
    }

    public void showMenu() {
        acik = true;
        yerlestir();
    }

    public void toggle() {
        acik = !acik;
        yerlestir();
    }

    private int menuGenisligi() {
        return Math.max(0, getWidth() - arkaBosluk);
    }

    private void yerlestir() {
        if (arka != null) {
            arka.setVisibility(acik ? VISIBLE : GONE);
        }
        if (on != null) {
            on.setTranslationX(acik ? menuGenisligi() : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (arka != null) {
            int genislik = MeasureSpec.getSize(widthMeasureSpec) - arkaBosluk;
            arka.getLayoutParams().width = Math.max(0, genislik);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        yerlestir();
    }
}
