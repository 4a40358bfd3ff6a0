package cn.lorvaria.minecraftassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose page changes are drawn with a transition effect, applied as a page transform.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, ZoomIn
	}

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		if (effect == TransitionEffect.Standard) {
			setPageTransformer(false, null);
			return;
		}
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				float p = Math.max(-1f, Math.min(1f, position));
				if (effect == TransitionEffect.Tablet) {
					// Pages turn around their vertical centre line, like a tablet's faces.
					page.setPivotX(page.getWidth() / 2f);
					page.setPivotY(page.getHeight() / 2f);
					page.setRotationY(-30f * p);
				} else {
					// The page coming in grows to full size, the page going out shrinks.
					float scale = 1f - 0.5f * Math.abs(p);
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			}
		});
	}
}
