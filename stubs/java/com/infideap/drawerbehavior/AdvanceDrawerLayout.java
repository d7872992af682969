/*
 * Scales, raises and rounds the first child as the chosen drawer slides, shrinking it from 1 down
 * to viewScale when fully open; settings apply only for the gravity last passed to
 * useCustomBehavior, and settings given for any other gravity are dropped.
 */
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the drawer-behavior library's AdvanceDrawerLayout (not served by any registry): a
 * DrawerLayout that, once its custom behaviour is on for a side, scales its content down, raises it and
 * rounds its corners as that side's drawer opens.
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    private int customGravity = -1;
    private float radius;
    private float viewScale = 1f;
    private float viewElevation;

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useCustomBehavior(int gravity) {
        customGravity = gravity;
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                int side = ((LayoutParams) drawerView.getLayoutParams()).gravity;
                if (Gravity.getAbsoluteGravity(side, getLayoutDirection())
                        == Gravity.getAbsoluteGravity(customGravity, getLayoutDirection())) {
                    applyBehavior(slideOffset);
                }
            }
        });
    }

    public void setRadius(int gravity, float radius) {
        if (gravity == customGravity) {
            this.radius = radius;
        }
    }

    public void setViewScale(int gravity, float scale) {
        if (gravity == customGravity) {
            viewScale = scale;
        }
    }

    public void setViewElevation(int gravity, float elevation) {
        if (gravity == customGravity) {
            viewElevation = elevation;
        }
    }

    private void applyBehavior(float slideOffset) {
        View content = getChildAt(0);
        float scale = 1f - (1f - viewScale) * slideOffset;
        content.setScaleX(scale);
        content.setScaleY(scale);
        content.setElevation(viewElevation * slideOffset);
        final float corner = radius * slideOffset;
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        content.setClipToOutline(corner > 0);
    }
}
