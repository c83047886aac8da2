/*
 * Draws a centered preview grid of equal squares. mRows squares run across and mCols run down,
 * sized by setGridSize.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridPreview
        extends View
{
  private int mCols;
  private Paint mPaint = new Paint();
  private int mRows;

  public GridPreview(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public GridPreview(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.mPaint.setColor(-1);
    setWillNotDraw(false);
  }

  public void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    // With zero rows or columns nothing is drawn, which also avoids dividing by zero below.
    if ((this.mRows > 0) && (this.mCols > 0))
    {
      int gap = 6;
      int rowGapCount = this.mRows + 1;
      int colGapCount = this.mCols + 1;
      int width = getWidth() - gap * rowGapCount;
      int height = getHeight() - gap * colGapCount;
      // For a 300x200 view with 4 rows and 2 columns, width is 270, height is 182 and itemSize is
      // min(67, 91) = 67.
      int itemSize = Math.min(width / this.mRows, height / this.mCols);
      // Caps a square at half the usable width, so a single row does not fill the view.
      if (itemSize > width / 2) {
        itemSize = width / 2;
      }
      int gapWidth = 0;
      if (rowGapCount > 0) {
        // This recomputes the gaps from the final itemSize; in the example they are 32/5 = 6 and
        // 66/3 = 22.
        gapWidth = (getWidth() - this.mRows * itemSize) / rowGapCount;
      }
      int gapHeight = 0;
      if (colGapCount > 0) {
        gapHeight = (getHeight() - this.mCols * itemSize) / colGapCount;
      }
      // Offsets that center the grid inside the view
      int centerX = (getWidth() - this.mRows * itemSize - gapWidth * rowGapCount) / 2;
      int centerY = (getHeight() - this.mCols * itemSize - gapHeight * colGapCount) / 2;
      for (int i = 0; i < this.mRows; i++) {
        for (int j = 0; j < this.mCols; j++)
        {
          // The first square starts one gap in, at left 1 + 6 = 7 in the example.
          int left = centerX + ((itemSize + gapWidth) * i + gapWidth);
          int top = centerY + ((itemSize + gapHeight) * j + gapHeight);
          int right = left + itemSize;
          int bottom = top + itemSize;
          paramCanvas.drawRect(left, top, right, bottom, this.mPaint);
        }
      }
    }
  }

  public void setGridSize(int paramInt1, int paramInt2)
  {
    this.mCols = paramInt1;
    this.mRows = paramInt2;
    // Triggers onDraw with the new counts.
    invalidate();
  }
}
