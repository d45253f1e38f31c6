/*
 * Hands out sample names and numbers in a fixed cycle from static arrays of nine names and six
 * numbers. The two indices are public static fields shared by every caller.
 */
package cz.seltevex.callistics.model;

public class MockData {

    static String[] names = new String[] {
            "Lucy Green",
            "John Smith",
            "James Watt",
            "Stephan Norton",
            "Julia Franklin",
            "Jennifer Queen",
            "Luisa Zissman",
            "Larry Jobs",
            "Steve Page"
    };

    static String[] numbers = new String[] {
            "+1-202-555-0101",
            "+1-202-555-0102",
            "+1-202-555-0103",
            "+1-202-555-0104",
            "+2-202-555-0105",
            "+1-202-555-0106",
    };


    public static int nameIndex = 0;
    public static int numberIndex = 0;

    public static String nextName() {
        // The index advances before the read, so a fresh cycle starts at index 1: the first call
        // returns "John Smith", and index 0 comes back only after the wrap from the last entry.
        if (nameIndex < MockData.names.length-1) {
            nameIndex++;
        } else {
            nameIndex = 0;
        }

        return names[nameIndex];
    }

    public static String nextNumber() {
        // Uses the same advance-then-read order over numbers: the first call returns the second
        // entry.
        if (numberIndex < MockData.numbers.length-1) {
            numberIndex++;
        } else {
            numberIndex = 0;
        }

        return numbers[numberIndex];
    }
}
