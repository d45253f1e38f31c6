/*
 * Hands out sample names and phone numbers in rotation from two fixed arrays, each with its own
 * public static position.
 */
package cz.seltevex.callistics.model;

public class SampleData {

    static String[] NAMES = new String[] {
            "Anna Berg",
            "Tom Reed",
            "Mark Dale",
            "Peter Holm",
            "Nora Vance",
            "Emma Lind",
            "Clara Moss",
            "Oliver Hart",
            "Paul Quill"
    };

    static String[] PHONE_NUMBERS = new String[] {
            "+1-555-010-0100",
            "+1-555-010-0101",
            "+1-555-010-0102",
            "+1-555-010-0103",
            "+2-555-010-0104",
            "+1-555-010-0105"
    };

    public static int nameIndex = 0;

	public static int numberIndex = 0;

	/**
	 * Advances before reading, so the first call returns index 1, not 0, and the last index wraps
	 * back to 0; nextPhoneNumber works the same way.
	 */
	public static String nextName() {
		nameIndex = nameIndex < NAMES.length-1 ? nameIndex + 1 : 0;
		return NAMES[nameIndex];
	}

    public static String nextPhoneNumber() {
        numberIndex = numberIndex < PHONE_NUMBERS.length-1 ? numberIndex + 1 : 0;
        return PHONE_NUMBERS[numberIndex];
    }

}
