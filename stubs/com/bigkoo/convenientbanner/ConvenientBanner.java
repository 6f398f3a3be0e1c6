// Stand-in for the ConvenientBanner library's ConvenientBanner: a ViewPager of pages made by Holders,
// indicator dots, turning to the next page every given interval, and page clicks reported by data index.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    private final Pager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private List<T> datas = new ArrayList<>();
    private int[] indicator;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps turning pages while a finger is on the banner; the library's ConvenientBanner stops
     * turning on a touch down and starts again on release.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            int next = pager.getCurrentItem() + 1;
            // With canLoop the automatic turn jumps from the last page back to the first (next %
            // count, e.g. 3 % 3 = 0), but a swipe still stops at either end, unlike the library,
            // whose looping pager lets swipes wrap as well.
            if (count > 1 && (next < count || canLoop)) {
                pager.setCurrentItem(next % count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new Pager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        pager.setAdapter(new PageAdapter());
        showDots();
        return this;
    }

    /** ids = {unselected dot, selected dot} drawables. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicator = ids;
        showDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) dots.getLayoutParams();
        params.gravity = Gravity.BOTTOM | align.gravity;
        dots.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setManualPageable(boolean manualPageable) {
        pager.manualPageable = manualPageable;
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    /** Turns to the next page every intervalMs on the main looper; a new call replaces the running one. */
    public void startTurning(long intervalMs) {
        handler.removeCallbacks(turnTask);
        interval = intervalMs;
        turning = true;
        handler.postDelayed(turnTask, intervalMs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 10);
            dot.setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
            dots.addView(dot);
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A ViewPager that can refuse swipes. */
    private static class Pager extends ViewPager {
        boolean manualPageable = true;

        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }
}
