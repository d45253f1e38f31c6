/*
 * Fixed Android string resource identifiers, held as compile-time int constants, for a rating
 * dialog's title, message and three choice labels.
 */
package org.solnorio;

public final class AppraterResources {

	public static final class Strings {

		public static final int apprater_dialog_title = 0x7f0e002f;
		public static final int apprater_later = 0x7f0e0030;
		public static final int apprater_no_thanks = 0x7f0e0031;
		public static final int apprater_rate = 0x7f0e0032;
		public static final int apprater_rate_message = 0x7f0e0033;
	}
}
