/*
 * Grid layout manager that fits its column count to the RecyclerView's width. setSpanCount records
 * the caller's count. On attach, or after the first layout if the view had no width yet,
 * computeSpanCount derives an adjusted count and applies it through the superclass, so the
 * recorded request is kept. The view is held weakly and cleared on detach.
 */
package com.mivorio.dev697128.app774147;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager{
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Picks the span count (requested count up to 8 more) whose column width is closest to the reference column width.
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView != null) {
            // A width of 0 means the view is not laid out yet, so the work moves to a one-shot
            // layout listener and the requested count is returned for now.
            if (recyclerView.getWidth() == 0) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnGridLayoutManager.GridLayoutListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (ScreenUtils.useAdaptiveColumns(context)) {
                    int width = recyclerView.getWidth();
                    int columnWidth = ScreenUtils.getReferenceWidth(context);
                    byte offset = 0;
                    // The target column width is the reference width split over the requested
                    // count. Example: width 1000, reference 600 and request 2 give target 300. Two
                    // columns differ by 200, three by 33 and four by 50; 50 exceeds the previous
                    // 33, so the search stops at 3.
                    columnWidth /= spanCount;
                    int previousDiff = 2147483647;
                    int bestDiff = 2147483647;

                    int bestSpanCount;
                    for(bestSpanCount = spanCount; offset < 9; ++offset) {
                        int diff = Math.abs(width / (spanCount + offset) - columnWidth);
                        if (diff < bestDiff) {
                            bestSpanCount = spanCount + offset;
                            bestDiff = diff;
                        } else if (diff > previousDiff) {
                            // Differences fall and then rise as columns are added, so the first
                            // rise ends the search.
                            break;
                        }

                        previousDiff = diff;
                    }

                    return bestSpanCount;
                }

                recyclerView.getWidth();
            }
        }

        return spanCount;
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference(view);
        super.setSpanCount(this.computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the caller's count so each recomputation starts from it rather than from an
        // adjusted count.
        this.requestedSpanCount = spanCount;
    }

    protected final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GridLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            RecyclerView view = this.recyclerView;
            // Removes itself first so the recomputation runs once; below API 16 the older method
            // name is used.
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Calls the superclass directly so the adjusted count does not overwrite
            // requestedSpanCount.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
