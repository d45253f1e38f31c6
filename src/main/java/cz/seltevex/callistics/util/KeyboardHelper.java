package cz.seltevex.callistics.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
	
	/**
	 * Toggles the soft keyboard, showing it implicitly.
	 * 
	 * @param mContext Activity from which this method is called.
	 */
	public static void showKeyboard(Activity mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so this hides the keyboard if it is already
		// shown.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Toggles the soft keyboard, showing it forcefully.
	 * 
	 * @param mContext Activity from which this method is called.
	 */
	public static void hideKeyboard(Activity mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Also a toggle: it shows the keyboard if it is hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
