/*
 * Matches any digit character and groups such titles under the heading "0-9" with the short label
 * "#".
 */
package com.dorlera.launcherxbeta;

class SpecialTitleCharater extends TitleCharaterHelper.BaseCharater
{
	public String getTitle()
	{
		return "0-9";
	}

	public String getShort() {
		return "#";
	}

	public boolean isSameCharater(char c) {
		return Character.isDigit(c);
	}
}
