package cz.seltevex.callistics.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;

import cz.seltevex.callistics.model.CountedText;

/**
 * Tints the UI with each page's color, read from getCount, and cross-fades between adjacent pages
 * while scrolling.
 */
public abstract class PageColorListener implements ViewPager.OnPageChangeListener {
	
	/**
	 * Blends two colors defined as packed integers.
	 * @param color1 first packed color
	 * @param color2 second packed color
	 * @param ratio ratio used for blending
	 * @return blended color defined as packed integer
	 */
	private int blendColors(int color1, int color2, float ratio) {
	    // ratio weights color1: 1 gives color1 and 0 gives color2. For example, ratio 0.25 between
	    // red 200 and red 100 gives 0.25*200 + 0.75*100 = 125. Alpha is dropped and the result is
	    // opaque.
	    final float inverseRatio = 1f - ratio;

	    int r = (int) ((Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio));
	    int g = (int) ((Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio));
	    int b = (int) ((Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio));
	    
	    return Color.rgb(r, g, b);
	}
	
	/**
	 * Apply color and darkened version of this color (darkened on Lollipop and newer only).
	 * @param packedColor packed color
	 */
	private void darkenColor(int packedColor) {
		int darkPackedColor = packedColor; 

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			float[] hsv = new float[3];
			Color.colorToHSV(packedColor, hsv);
			// Scales the value to 80%, e.g. 0.5 becomes 0.4. Below Lollipop the dark color stays
			// equal to the base color.
			hsv[2] *= 0.8f; // value component
			darkPackedColor = Color.HSVToColor(hsv);
		}
		
		applyColors(packedColor,darkPackedColor);
	}
			
	public abstract CountedText getPage(int position);
	public abstract void applyColors(int packedColor,int darkColor);
	
	@Override
	public void onPageScrollStateChanged(int state) {
				
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		CountedText currentPage = getPage(position);
		if (currentPage!=null) {
			int currentColor = currentPage.getCount();
			
			//check the following page if there are color change
			CountedText nextPage = getPage(position+1);
			if (nextPage!=null) {
				int nextColor = nextPage.getCount();
				
				if (currentColor!=nextColor) {
					// positionOffset runs from 0 on the current page to 1 on the next, so the
					// blend moves from the current color toward the next color.
					currentColor = blendColors(nextColor,currentColor,positionOffset);
				}
			}
			
			//darken color & apply
			darkenColor(currentColor);
		}
	}

	@Override
	public void onPageSelected(int position) {
	
	}
	
}
