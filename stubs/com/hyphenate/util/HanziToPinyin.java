// Stand-in for Hyphenate EaseUI's com.hyphenate.util.HanziToPinyin: splits a name into tokens, Chinese characters
// turned into upper-case pinyin (by the pinyin4j library), runs of Latin characters kept as they are.
package com.hyphenate.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** The characters of the input this token covers. */
		public String source;
		/** Pinyin for PINYIN tokens, else the source. */
		public String target;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/** The tokens of the input; spaces separate tokens and are dropped. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == ' ') {
				flushLatin(latin, tokens);
			} else if (c < 256) {
				latin.append(c);
			} else {
				flushLatin(latin, tokens);
				String pinyin = pinyinOf(c);
				if (pinyin == null) {
					tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
				} else {
					tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
				}
			}
		}
		flushLatin(latin, tokens);
		return tokens;
	}

	private static void flushLatin(StringBuilder latin, ArrayList<Token> tokens) {
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
			latin.setLength(0);
		}
	}

	private synchronized String pinyinOf(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return readings == null || readings.length == 0 ? null : readings[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
