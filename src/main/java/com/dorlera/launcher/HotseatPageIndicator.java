/*
 * Shows a row of page markers and keeps at most windowSize of them on screen, centred on the
 * current page where the ends allow. markers is the full ordered list, while the view's children
 * are only the visible slice, recorded in visibleRange. addMarkers, removeMarker and
 * setCurrentPage each change the list or the current page and then call updateMarkers.
 * updateMarkers removes children outside the window, inserts missing ones, and fades the current
 * page's marker while resetting the others.
 */
package com.dorlera.launcher;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

public class HotseatPageIndicator extends LinearLayout
{
	public static final int[] WINDOW_SIZE_ATTRS;
	
	static {
		WINDOW_SIZE_ATTRS = new int[] { R.attr.windowSize };
	}

	private int currentPage;
	private LayoutInflater inflater;
	private ArrayList markers;
	private int[] visibleRange;
	private int visibleMarkerCount;

	public HotseatPageIndicator(Context context)
	{
		this(context, null);
	}

	public HotseatPageIndicator(Context paramContext,
			AttributeSet paramAttributeSet)
	{
		this(paramContext, paramAttributeSet, 0);
	}

	public HotseatPageIndicator(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);

		this.visibleRange = new int[2];
		this.markers = new ArrayList();

		TypedArray typedAttrs = context.obtainStyledAttributes(attrs,
				WINDOW_SIZE_ATTRS, defStyle, 0);
		// Three markers are visible when the windowSize attribute is not set.
		this.visibleMarkerCount = typedAttrs.getInteger(0, 3);
		int[] visibleRange = this.visibleRange;
		this.visibleRange[0] = 0;
		visibleRange[1] = 0;
		this.inflater = LayoutInflater.from(context);

		typedAttrs.recycle();

		// getLayoutTransition returns null unless a LayoutTransition is set, for example by
		// animateLayoutChanges in the layout XML, so construction depends on one being present.
		getLayoutTransition().setDuration(175L);
	}

	@SuppressLint({ "NewApi" })
	private void updateMarkers(int targetMarker,
			boolean animate)
	{
		if (targetMarker < 0)
		{
			new Throwable().printStackTrace();
		}

		// Example with 5 markers, a window of 3 and target 4: the start is 3, the end is min(5, 6)
		// = 5, and the start is pulled back to 5 - 3 = 2, giving [2, 5). Target 0 gives [0, 3). A
		// negative target prints a stack trace, but the update still runs.
		int newVisibleCount = Math.min(this.markers.size(),
				this.visibleMarkerCount);
		int newVisibleRangeStart = Math.max(0,
				targetMarker - newVisibleCount / 2);
		int newVisibleRangeEnd = Math.min(this.markers.size(),
				newVisibleRangeStart + this.visibleMarkerCount);
		int newVisibleRangeStart2 = newVisibleRangeEnd
				- Math.min(this.markers.size(), newVisibleCount);

		int oldVisibleRangeStart = this.visibleRange[0];
		// When not animating, transition types 0 to 3 are disabled around the child changes and
		// enabled again afterwards. These LayoutTransition methods exist only from API 16, so
		// older versions always animate.
		if ((!animate) && (Build.VERSION.SDK_INT >= 16))
		{
			LayoutTransition transition = getLayoutTransition();
			transition.disableTransitionType(2);
			transition.disableTransitionType(3);
			transition.disableTransitionType(0);
			transition.disableTransitionType(1);
		}
		// Iterating backwards keeps child indices valid while views are removed.
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			HotseatPageIndicatorMarker marker = (HotseatPageIndicatorMarker) getChildAt(i);
			int removalIndex2 = this.markers.indexOf(marker);
			if ((removalIndex2 >= newVisibleRangeStart2)
					&& (removalIndex2 < newVisibleRangeEnd))
				continue;

			removeView(marker);
		}
		HotseatPageIndicatorMarker left;
		int i = 0;
		while (i < this.markers.size())
		{
			left = (HotseatPageIndicatorMarker) this.markers.get(i);
			if ((i < newVisibleRangeStart2) || (i >= newVisibleRangeEnd))
				left.reset();
			else
			{
				if (indexOfChild(left) < 0)
				{
					// Each marker is inserted at its offset within the window, so child order
					// follows list order.
					addView(left, i - newVisibleRangeStart2);
				}
				// Only the target marker gets the fade; markers outside the window and the other
				// visible ones are reset.
				if (i == targetMarker)
				{
					left.fadeOut();
				}
				else
					left.reset();
			}
			++i;
		}
		if ((!animate) && (Build.VERSION.SDK_INT >= 16))
		{
			LayoutTransition transition = getLayoutTransition();
			transition.enableTransitionType(2);
			transition.enableTransitionType(3);
			transition.enableTransitionType(0);
			transition.enableTransitionType(1);
		}

		visibleRange[0] = newVisibleRangeStart2;
		visibleRange[1] = newVisibleRangeEnd;
	}

	final void setCurrentPage(int paramInt)
	{
		this.currentPage = paramInt;
		// Page changes always update without layout transitions.
		updateMarkers(paramInt, false);
	}

	final void removeMarker(int paramInt, boolean paramBoolean)
	{
		if (this.markers.size() <= 0)
			return;
		
		// The index is clamped into the list, so removeAllMarkers' Integer.MAX_VALUE always
		// removes the last marker.
		int i = Math.max(
				0,
				Math.min(this.markers.size() - 1, paramInt));
		
		this.markers.remove(i);
		updateMarkers(this.currentPage, paramBoolean);
	}

	final void addMarkers(ArrayList paramArrayList, boolean paramBoolean)
	{
		int j;
		for (int i = 0;; i++)
		{
			if (i >= paramArrayList.size())
				return;
			
			int k = paramArrayList.size();
			HotseatIconKind localHotseatIconKind = (HotseatIconKind) paramArrayList
					.get(i);
			
			// Markers are always appended at the end; the clamp never changes the list size.
			j = Math.max(0, Math.min(2147483647, this.markers.size()));
			HotseatPageIndicatorMarker localHotseatPageIndicatorMarker = (HotseatPageIndicatorMarker) this.inflater
					.inflate(R.layout.hotseat_page_indicator_marker, this, false);
			int widthOfScreenInPixels = getContext().getResources()
					.getDisplayMetrics().widthPixels;
			// The width divides the screen width by the size of the list being added, not by the
			// total marker count: 1080 px over 4 kinds gives 270 px.
			localHotseatPageIndicatorMarker.getLayoutParams().width = (widthOfScreenInPixels / k);
			localHotseatPageIndicatorMarker.setIcons(
					localHotseatIconKind.whiteIconRes,
					localHotseatIconKind.transparentIconRes);
			this.markers.add(j, localHotseatPageIndicatorMarker);
			// The window is recomputed after every single insertion.
			updateMarkers(this.currentPage, paramBoolean);
		}
	}

	final void removeAllMarkers(boolean paramBoolean)
	{
		while (this.markers.size() > 0)
			removeMarker(2147483647, paramBoolean);
	}
}
