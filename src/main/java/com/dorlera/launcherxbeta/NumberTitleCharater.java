/*
 * Title group for entries whose character sorts before "0" under the shared collator; its short
 * label is an ellipsis.
 */
package com.dorlera.launcherxbeta;

class NumberTitleCharater extends TitleCharaterHelper.BaseCharater {
	@Override
	public final String getTitle() {
		return TitleCharaterHelper.getTitle();
	}

	@Override
	public final String getShort() {
		return "…";
	}

	@Override
	public final boolean isSameCharater(char charater) {
		return TitleCharaterHelper.getCollator().compare("0",
				String.valueOf(charater)) > 0;
	}
}
