/*
 * Sorts a character into a section header object. A character goes to the shared special, number
 * or letter object, tested in that order, and otherwise to a new TitleCharater. It also holds a
 * shared Collator for the default locale and a title string, set through static accessors.
 */
package com.dorlera.launcherxbeta;

import java.text.Collator;

public final class TitleCharaterHelper {

	private static Collator mCollator = Collator.getInstance();
	private static String mTitle = "";

	private final static LetterTitleCharater mLetter = new LetterTitleCharater();
	private final static NumberTitleCharater mNumber = new NumberTitleCharater();
	private final static SpecialTitleCharater mSpecial = new SpecialTitleCharater();

	public static abstract class BaseCharater {

		@Override
		public String toString() {
			return "Section{ title:" + getTitle() + " short:" + getShort() + "}";
		}

		public abstract String getShort();

		public abstract boolean isSameCharater(char c);

		/**
		 * Subclasses that give no separate title use the short form.
		 */
		public String getTitle() {
			return getShort();
		}
	}

	public static class TitleCharater extends BaseCharater {

		private char mCharater;

		public TitleCharater(char c) {
			// Stores the title-case form, so 'a' and 'A' both become "A" and match each other in
			// isSameCharater.
			this.mCharater = Character.toTitleCase(c);
		}

		@Override
		public final String getShort() {
			return String.valueOf(this.mCharater);
		}

		@Override
		public final boolean isSameCharater(char c) {
			return Character.toTitleCase(c) == this.mCharater;
		}
	}

	static String getTitle() {
		return mTitle;
	}

	static Collator getCollator() {
		return mCollator;
	}

	/**
	 * Order matters: a character accepted by more than one shared object gets the first match.
	 */
	public static BaseCharater getCharaterObject(char c) {
		if (mSpecial.isSameCharater(c)) {
			return mSpecial;
		}

		if (mNumber.isSameCharater(c)) {
			return mNumber;
		}

		if (mLetter.isSameCharater(c)) {
			return mLetter;
		}

		// Allocates a new object on each call for a character that no shared object accepts.
		return new TitleCharater(c);
	}

	public static void setTitle(String title) {
		mTitle = title;
	}
}
