package tabindicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import animation.Interpolation;

/**
 * Curved style tab indicator<p>
 *
 * Moves the left and right edges of the indicator at different speeds, depending on the direction of travel<p>
 */
public final class CurvedTabIndicator extends com.google.android.material.tabs.a_2
{

	/**
	 * Edge speeds depend on direction. The edge nearer the target tab uses sin and moves first,
	 * while the other edge uses 1 - cos and catches up, so the indicator stretches and then
	 * shrinks.
	 */
	@Override
	public final void b(TabLayout tabLayout, View startTitle, View endTitle, float positionOffset, Drawable indicator)
	{
		RectF mStart = a(tabLayout, startTitle);
		RectF mEnd = a(tabLayout, endTitle);
		float startFraction;
		float endFraction;

		// Side it changes on
		if (mStart.left < mEnd.left)
		{
			startFraction = (float) (1.0 - Math.cos(positionOffset * Math.PI / 2d));
			endFraction = (float) Math.sin(positionOffset * Math.PI / 2d);
		}
		else
		{
			startFraction = (float) Math.sin(positionOffset * Math.PI / 2d);
			endFraction = (float) (1.0 - Math.cos(positionOffset * Math.PI / 2d));
		}

		// Only left and right change; top and bottom are kept. The int casts truncate the
		// fractional edges.
		indicator.setBounds(Interpolation.lerp((int) mStart.left, (int) mEnd.left, startFraction), indicator.getBounds().top, Interpolation.lerp((int) mStart.right, (int) mEnd.right, endFraction), indicator.getBounds().bottom);
	}
}
