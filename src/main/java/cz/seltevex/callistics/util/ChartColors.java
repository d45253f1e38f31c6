/*
 * Eight fixed chart colors, each parsed from a hex string once when the class loads, kept in one
 * public mutable array.
 */
package cz.seltevex.callistics.util;

import android.graphics.Color;

public class ChartColors {

	public static int[] chartColors = {
			Color.parseColor("#68bed3"),
			Color.parseColor("#e570c8"),
			Color.parseColor("#e2e570"),
			Color.parseColor("#69569E"),
			Color.parseColor("#CBCBCB"),
			Color.parseColor("#EF6C00"),
			Color.parseColor("#00E676"),
			Color.parseColor("#00E5FF")
	};

}
