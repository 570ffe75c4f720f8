/*
 * Gives RecyclerView grid cells even horizontal gaps, outer edge margins and a top gap between
 * rows, converting the dp values to pixels on the first getItemOffsets call. Every cell gets the
 * same combined left-plus-right offset, so all columns stay equally wide; layouts other than
 * GridLayoutManager get the default offsets.
 */
package com.zalratec.hailiangxs.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Pixel values stay -1 until the first getItemOffsets call fills them; span count and spacing
     * are not read again after that.
     */
    private int horizontalSpacingDp = -1;
    private int verticalSpacingDp = -1;

    private int edgeSpacing = -1;
    private int cellWidth = -1;

    private Rect previousOffset = new Rect();

    private float mHorizontalSpacingDp;
    private float mVerticalSpacingDp;
    private float mEdgeSpacingDp;

    /**
     * This constructor leaves mEdgeSpacingDp at 0, so the outer edges get no margin.
     */
    public GridSpacingItemDecoration(float mHorizontalSpacingDp, float mVerticalSpacingDp)
    {
        this.mHorizontalSpacingDp = mHorizontalSpacingDp;
        this.mVerticalSpacingDp = mVerticalSpacingDp;
    }

    public GridSpacingItemDecoration(float mHorizontalSpacingDp, float mVerticalSpacingDp, float edgeSpacing)
    {
        this.mHorizontalSpacingDp = mHorizontalSpacingDp;
        this.mVerticalSpacingDp = mVerticalSpacingDp;
        this.mEdgeSpacingDp = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state)
    {
        if ((recyclerView.getLayoutManager() instanceof GridLayoutManager))
        {
            int totalSpanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            int childCount = recyclerView.getAdapter().getItemCount();
            int childIndex = recyclerView.getChildAdapterPosition(view);
            if ((this.horizontalSpacingDp < 0) || (this.verticalSpacingDp < 0))
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                recyclerView.getDisplay().getMetrics(displayMetrics);
                this.horizontalSpacingDp = ((int) TypedValue.applyDimension(1, mHorizontalSpacingDp, displayMetrics));
                this.verticalSpacingDp = ((int) TypedValue.applyDimension(1, mVerticalSpacingDp, displayMetrics));

                this.edgeSpacing = ((int) TypedValue.applyDimension(1, mEdgeSpacingDp, displayMetrics));
                // horizontal offset shared by every cell so that all columns keep the same width
                this.cellWidth = ((this.edgeSpacing * 2 + this.horizontalSpacingDp * (totalSpanCount - 1)) / totalSpanCount);
            }
            rect.top = this.verticalSpacingDp;
            rect.bottom = 0;
            // Positions become 1-based, so the first column gives 1, the last column 0, and middle
            // columns 2 to span-1.
            childIndex++;
            int orientation = childIndex % totalSpanCount;
            if (orientation == 1)
            {
                rect.left = this.edgeSpacing;
                rect.right = (this.cellWidth - this.edgeSpacing);
            }
            else if (orientation == 0)
            {
                rect.left = (this.cellWidth - this.edgeSpacing);
                rect.right = this.edgeSpacing;
            }
            else
            {
                // middle column: left offset derived from the column index so spacing stays even
                rect.left = (this.edgeSpacing + (orientation - 1) * (this.horizontalSpacingDp - this.cellWidth));
                // With span 3, edge 16 px and gap 8 px, cellWidth is (32 + 16) / 3 = 16; column
                // one gets 16 left and 0 right, the middle 8 and 8, and the last 0 and 16, so
                // every gap is 8.
                rect.right = (this.cellWidth - rect.left);
            }
            // The first row gets no top gap, later rows keep the vertical spacing above them, and
            // bottom stays 0 in every case.
            if (childIndex - totalSpanCount <= 0)
            {
                rect.top = 0;
            }
            else if (isLastRow(childIndex, totalSpanCount, childCount))
            {
                rect.bottom = 0;
            }
            this.previousOffset = new Rect(rect);
        }
        else
        {
            super.getItemOffsets(rect, view, recyclerView, state);
        }
    }

    private boolean isLastRow(int childIndex, int spanCount, int childCount)
    {
        // The last row holds childCount % spanCount items, or a full row when that is 0; with 10
        // items and span 3 only position 10 is past 9, and with 9 items positions 7 to 9 are past
        // 6.
        int count = childCount % spanCount;

        int balance = childIndex > childCount - (count != 0 ? count : spanCount) ? 1 : 0;

        return balance == 1;
    }
}
