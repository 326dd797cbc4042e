package com.ibm.xtools.comparemerge.cmcmdline;

/**
 * Matches text against a pattern with wildcards: '*' stands for any sequence
 * of characters (also empty), '?' for exactly one character. Every other
 * character, the backslash too, stands for itself.
 */
public final class WildcardMatcher
{
	/**
	 * @param text text to match, null counts as empty
	 * @param pattern pattern with * and ?, null counts as empty
	 * @param caseSensitive whether letters must match in case
	 * @return true if the whole text matches the pattern
	 */
	public static boolean match(String text, String pattern, boolean caseSensitive)
	{
		if (text == null)
			text = "";
		if (pattern == null)
			pattern = "";

		int t = 0, p = 0;
		int star = -1, starText = 0;
		while (t < text.length())
		{
			if (p < pattern.length() && pattern.charAt(p) == '*')
			{
				// remember the star; first let it match nothing
				star = p++;
				starText = t;
			}
			else if (p < pattern.length()
					&& (pattern.charAt(p) == '?' || same(pattern.charAt(p), text.charAt(t), caseSensitive)))
			{
				++p;
				++t;
			}
			else if (star >= 0)
			{
				// let the last star match one more character
				p = star + 1;
				t = ++starText;
			}
			else
			{
				return false;
			}
		}

		while (p < pattern.length() && pattern.charAt(p) == '*')
			++p;

		return p == pattern.length();
	}

	static boolean same(char a, char b, boolean caseSensitive)
	{
		if (a == b)
			return true;
		return !caseSensitive
				&& (Character.toUpperCase(a) == Character.toUpperCase(b) || Character.toLowerCase(a) == Character.toLowerCase(b));
	}
}
