/*
 * Sizes an image view from its drawable's own proportions. The constructor reads flags, an
 * ancestor id and two ratios from styled attributes once. onMeasure takes the available size less
 * padding and may shrink it to a fraction of a named ancestor's size. It then forces a spec that
 * scales the drawable to fit the width, the height or both, and lets ImageView.onMeasure do the
 * measuring. With no drawable, no flag set or no positive intrinsic size, the incoming specs pass
 * through unchanged.
 */
package com.mivorio.dev697128.app774147;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Set from bit 1 of the attribute at index 0; matchHeight comes from bit 2 of the same value,
     * so a value of 3 sets both.
     */
    private final boolean matchWidth;
    private final boolean matchHeight;
    /**
     * Resource id of the ancestor to clamp against, or -1 when the attribute is absent, which
     * turns the ancestor search off.
     */
    private final int parentId;
    private final double heightRatio;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // Attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defaultStyle, 0);

        matchWidth = (a.getInt(0, 0) & 1) == 1;
        matchHeight = (a.getInt(0, 0) & 2) == 2;
        parentId = a.getResourceId(2, -1);
        widthRatio = a.getFloat(3, 1.0f);
        heightRatio = a.getFloat(1, 1.0f);

        // The typed array goes back to the pool here, so every read must happen before this call.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        // Available content size is the spec size minus padding, kept as double so scaling keeps
        // fractions until the final rounding.
        double maxWidth = (double) View.MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double maxHeight = (double) View.MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        // The ancestor clamp runs only when an id is set and at least one ratio differs from 1.
        if ((parentId != -1) && ((widthRatio != 1f) || (heightRatio != 1f))) {
            View parentView = (View) getParent();

            // Moves up one parent per pass and stops at the first ancestor whose id matches.
            while (parentView != null) {
                if (parentView.getId() == parentId) {
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();

                    if (layoutParams != null) {
                        double maxParentWidth;
                        double maxParentHeight;

                        // A fixed layout size wins over the measured size; match_parent and
                        // wrap_content are negative, so they fall back to the last measured size.
                        // Example: layout width 400, widthRatio 0.5 and horizontal padding 20 give
                        // 400 * 0.5 - 20 = 180.
                        if (layoutParams.width > 0) {
                            maxParentWidth = (double) layoutParams.width * widthRatio - (double) paddingWidth;
                        } else {
                            maxParentWidth = (double) parentView.getMeasuredWidth() * widthRatio - (double) paddingWidth;
                        }

                        if (layoutParams.height > 0) {
                            maxParentHeight = (double) layoutParams.height * heightRatio - (double) paddingHeight;
                        } else {
                            maxParentHeight = (double) parentView.getMeasuredHeight() * heightRatio - (double) paddingHeight;
                        }

                        // The clamp only lowers a limit, and only when the ancestor bound is
                        // positive, so an ancestor not yet measured (size 0) leaves the spec size
                        // in force.
                        if ((maxParentHeight > 0f) && (maxHeight > maxParentHeight)) {
                            maxHeight = maxParentHeight;
                        }

                        if ((maxParentWidth > 0f) && (maxWidth > maxParentWidth)) {
                            maxWidth = maxParentWidth;
                        }

                    }

                    break;
                } else {
                    parentView = (View) parentView.getParent();
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            if (matchWidth && matchHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                // Both sides use the smaller scale so the image fits inside both limits without
                // distortion, and Math.abs keeps the scale positive if padding exceeds the spec
                // size. Example: a 200x100 drawable within 300x300 gives scales 1.5 and 3; 1.5
                // wins, so the result is 300x150 plus padding. Adding 0.5 before the int cast
                // rounds to the nearest pixel.
                if ((intrinsicWidth > 0) && (intrinsicHeight > 0)) {
                    double widthScale = Math.abs(maxWidth / intrinsicWidth);
                    double heightScale = Math.abs(maxHeight / intrinsicHeight);

                    int width, height;

                    if (widthScale < heightScale) {
                        width = (int) (intrinsicWidth * widthScale + 0.5);
                    } else {
                        width = (int) (intrinsicWidth * heightScale + 0.5);
                    }

                    if (widthScale < heightScale) {
                        height = (int) (intrinsicHeight * widthScale + 0.5);
                    } else {
                        height = (int) (intrinsicHeight * heightScale + 0.5);
                    }

                    super.onMeasure(
                        View.MeasureSpec.makeMeasureSpec(width + paddingWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height + paddingHeight, View.MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchWidth) {
                double intrinsicWidth = d.getIntrinsicWidth();

                // Width keeps its incoming spec and height is forced from the width limit and the
                // drawable's ratio. Example: width limit 300 with a 200x100 drawable gives height
                // 150 plus vertical padding.
                if (intrinsicWidth > 0) {
                    int width = widthMeasureSpec;
                    int height = (int) ((maxWidth * (double) d.getIntrinsicHeight() / intrinsicWidth) + 0.5);

                    super.onMeasure(width, View.MeasureSpec.makeMeasureSpec(height + paddingHeight, View.MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchHeight) {
                double intrinsicHeight = d.getIntrinsicHeight();

                // Mirror of the width case: height keeps its spec and width is derived from the
                // height limit.
                if (intrinsicHeight > 0) {
                    int width = (int) ((maxHeight * (double) d.getIntrinsicWidth() / intrinsicHeight) + 0.5);
                    int height = heightMeasureSpec;

                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(width + paddingWidth, View.MeasureSpec.EXACTLY), height);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
