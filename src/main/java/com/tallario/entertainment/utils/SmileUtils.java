/*
 * Turns emoji codes in text into pictures. A static table maps each code to a drawable name.
 * getSmiledText scans text with a regex, looks each match up in that table, resolves the drawable
 * by name at runtime, and covers the match with an image span. The constants are the same code
 * strings the static block builds, so text written with them is always found in the table.
 */
package com.tallario.entertainment.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * Emoji codes and their pictures (after EaseUI's EaseSmileUtils). Emoji ee_N is written in text as "[{e:N}]" and
 * shown with the drawable named ee_N; the emoji panels find a code by its field name through reflection, so the
 * fields keep the drawable names.
 */
public class SmileUtils {
	/** Number of emoji: ee_1 to ee_105. */
	private static final int EMOJI_COUNT = 105;

	/**
	 * Each constant must equal the key built for the same number in the static block ("[{e:" + N +
	 * "}]"), or text written with it will not be turned into a picture.
	 */
	public static final String ee_1 = "[{e:1}]";
	public static final String ee_2 = "[{e:2}]";
	public static final String ee_3 = "[{e:3}]";
	public static final String ee_4 = "[{e:4}]";
	public static final String ee_5 = "[{e:5}]";
	public static final String ee_6 = "[{e:6}]";
	public static final String ee_7 = "[{e:7}]";
	public static final String ee_8 = "[{e:8}]";
	public static final String ee_9 = "[{e:9}]";
	public static final String ee_10 = "[{e:10}]";
	public static final String ee_11 = "[{e:11}]";
	public static final String ee_12 = "[{e:12}]";
	public static final String ee_13 = "[{e:13}]";
	public static final String ee_14 = "[{e:14}]";
	public static final String ee_15 = "[{e:15}]";
	public static final String ee_16 = "[{e:16}]";
	public static final String ee_17 = "[{e:17}]";
	public static final String ee_18 = "[{e:18}]";
	public static final String ee_19 = "[{e:19}]";
	public static final String ee_20 = "[{e:20}]";
	public static final String ee_21 = "[{e:21}]";
	public static final String ee_22 = "[{e:22}]";
	public static final String ee_23 = "[{e:23}]";
	public static final String ee_24 = "[{e:24}]";
	public static final String ee_25 = "[{e:25}]";
	public static final String ee_26 = "[{e:26}]";
	public static final String ee_27 = "[{e:27}]";
	public static final String ee_28 = "[{e:28}]";
	public static final String ee_29 = "[{e:29}]";
	public static final String ee_30 = "[{e:30}]";
	public static final String ee_31 = "[{e:31}]";
	public static final String ee_32 = "[{e:32}]";
	public static final String ee_33 = "[{e:33}]";
	public static final String ee_34 = "[{e:34}]";
	public static final String ee_35 = "[{e:35}]";
	public static final String ee_36 = "[{e:36}]";
	public static final String ee_37 = "[{e:37}]";
	public static final String ee_38 = "[{e:38}]";
	public static final String ee_39 = "[{e:39}]";
	public static final String ee_40 = "[{e:40}]";
	public static final String ee_41 = "[{e:41}]";
	public static final String ee_42 = "[{e:42}]";
	public static final String ee_43 = "[{e:43}]";
	public static final String ee_44 = "[{e:44}]";
	public static final String ee_45 = "[{e:45}]";
	public static final String ee_46 = "[{e:46}]";
	public static final String ee_47 = "[{e:47}]";
	public static final String ee_48 = "[{e:48}]";
	public static final String ee_49 = "[{e:49}]";
	public static final String ee_50 = "[{e:50}]";
	public static final String ee_51 = "[{e:51}]";
	public static final String ee_52 = "[{e:52}]";
	public static final String ee_53 = "[{e:53}]";
	public static final String ee_54 = "[{e:54}]";
	public static final String ee_55 = "[{e:55}]";
	public static final String ee_56 = "[{e:56}]";
	public static final String ee_57 = "[{e:57}]";
	public static final String ee_58 = "[{e:58}]";
	public static final String ee_59 = "[{e:59}]";
	public static final String ee_60 = "[{e:60}]";
	public static final String ee_61 = "[{e:61}]";
	public static final String ee_62 = "[{e:62}]";
	public static final String ee_63 = "[{e:63}]";
	public static final String ee_64 = "[{e:64}]";
	public static final String ee_65 = "[{e:65}]";
	public static final String ee_66 = "[{e:66}]";
	public static final String ee_67 = "[{e:67}]";
	public static final String ee_68 = "[{e:68}]";
	public static final String ee_69 = "[{e:69}]";
	public static final String ee_70 = "[{e:70}]";
	public static final String ee_71 = "[{e:71}]";
	public static final String ee_72 = "[{e:72}]";
	public static final String ee_73 = "[{e:73}]";
	public static final String ee_74 = "[{e:74}]";
	public static final String ee_75 = "[{e:75}]";
	public static final String ee_76 = "[{e:76}]";
	public static final String ee_77 = "[{e:77}]";
	public static final String ee_78 = "[{e:78}]";
	public static final String ee_79 = "[{e:79}]";
	public static final String ee_80 = "[{e:80}]";
	public static final String ee_81 = "[{e:81}]";
	public static final String ee_82 = "[{e:82}]";
	public static final String ee_83 = "[{e:83}]";
	public static final String ee_84 = "[{e:84}]";
	public static final String ee_85 = "[{e:85}]";
	public static final String ee_86 = "[{e:86}]";
	public static final String ee_87 = "[{e:87}]";
	public static final String ee_88 = "[{e:88}]";
	public static final String ee_89 = "[{e:89}]";
	public static final String ee_90 = "[{e:90}]";
	public static final String ee_91 = "[{e:91}]";
	public static final String ee_92 = "[{e:92}]";
	public static final String ee_93 = "[{e:93}]";
	public static final String ee_94 = "[{e:94}]";
	public static final String ee_95 = "[{e:95}]";
	public static final String ee_96 = "[{e:96}]";
	public static final String ee_97 = "[{e:97}]";
	public static final String ee_98 = "[{e:98}]";
	public static final String ee_99 = "[{e:99}]";
	public static final String ee_100 = "[{e:100}]";
	public static final String ee_101 = "[{e:101}]";
	public static final String ee_102 = "[{e:102}]";
	public static final String ee_103 = "[{e:103}]";
	public static final String ee_104 = "[{e:104}]";
	public static final String ee_105 = "[{e:105}]";

	/**
	 * Matches any number of digits between "[{e:" and "}]", wider than the table. For example,
	 * "[{e:106}]" or "[{e:01}]" match the pattern but are not keys, so they stay as plain text.
	 */
	private static final Pattern EMOJI_CODE = Pattern.compile("\\[\\{e:(\\d+)\\}\\]");

	/** Emoji code to drawable name. */
	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		// The loop runs from 1 to EMOJI_COUNT inclusive, so raising the count without adding a
		// drawable just leaves the new codes as text.
		for (int i = 1; i <= EMOJI_COUNT; i++) {
			emoticons.put("[{e:" + i + "}]", "ee_" + i);
		}
	}

	/**
	 * The text with each emoji code covered by its picture. A code whose drawable is missing from the resources
	 * stays as text.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// The text is wrapped as a Spannable so spans can be set; setting spans does not change
		// the characters, so the matcher's positions stay valid through the loop.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = EMOJI_CODE.matcher(spannable);
		while (matcher.find()) {
			// group() is the whole match, including the brackets, which is the form the keys are
			// stored in.
			String drawableName = emoticons.get(matcher.group());
			if (drawableName == null) {
				continue;
			}
			// getIdentifier looks the drawable up by name in this app's package and returns 0 when
			// there is none.
			int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
			if (resId != 0) {
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps the picture from spreading to text inserted right
				// before or after the code.
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** Whether the text is exactly one emoji code. */
	public static boolean containsKey(String key) {
		// Only exact keys count: text with extra characters around a code, or a code above 105,
		// gives false.
		return emoticons.containsKey(key);
	}
}
