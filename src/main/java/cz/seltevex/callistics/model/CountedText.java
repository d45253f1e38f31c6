/*
 * Abstract pairing of a text with a count and the statistics type it came from; text and count are
 * final, while subclasses may reassign source.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.calls.StatsManager;

public abstract class CountedText {

	protected StatsManager.StatsType source;
	protected final CharSequence text;
	protected final int count;

	public CountedText(StatsManager.StatsType source, CharSequence text, int count) {
		this.source = source;
		this.text = text;
		this.count = count;
	}

	public CharSequence getText() {
		return this.text;
	}

	public int getCount() {
		return this.count;
	}

}
