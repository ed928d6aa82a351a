package tabindicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import animation.Interpolation;

/**
 * Fade transition style tab indicator<p>
 *
 * The indicator sits on the nearer tab and fades out and back in around the middle of the transition
 */
public final class FadeTabIndicator extends com.google.android.material.tabs.a_2
{

	/**
	 * The indicator jumps from one tab to the other at offset 0.5, where alpha is 0, so the jump
	 * cannot be seen.
	 */
	@Override
	public final void b(TabLayout tabLayout, View startTitle, View endTitle, float positionOffset, Drawable indicator)
	{
		float alpha;

		View currentTitle = positionOffset < 0.5f ? startTitle : endTitle;
		RectF currentTitleBounds = a(tabLayout, currentTitle);
		indicator.setBounds((int) currentTitleBounds.left, indicator.getBounds().top, (int) currentTitleBounds.right, indicator.getBounds().bottom);

		alpha = positionOffset < 0.5f ? Interpolation.remap(1f, 0f, 0f, 0.5f, positionOffset) : Interpolation.remap(0f, 1f, 0.5f, 1f, positionOffset);

		// Drawable alpha is 0–255. An alpha of 0.5 gives 127, because the cast truncates 127.5.
		indicator.setAlpha((int) (alpha * 255));
	}
}
