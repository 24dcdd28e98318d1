package com.priravel.Car.CoolRangeRoverWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a space, given in dp, between the items of a list or grid: half of it on each side of
 * every item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpace;

    public SpacingItemDecoration(Context context, float spaceDp)
    {
        // Each item gets half, so two neighbours add up to the full space, while the outer edge
        // gets only half. For example, 8dp at density 2 gives 8 px per side.
        halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
