package common.text.pinyin.core;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pinyin readings of a Chinese character, from pinyin4j.
 */
public class PinyinHelper {

    /**
     * A character is polyphonic when it has more than one distinct reading (tones included).
     */
    public static boolean isPolyphone(char c) {
        String[] pinyins = toHanyuPinyinStringArray(c, HanyuPinyinToneType.WITH_TONE_NUMBER);
        return pinyins != null && pinyins.length > 1;
    }

    /**
     * The distinct readings in pinyin4j's order, or null for a character without any.
     */
    public static String[] toHanyuPinyinStringArray(char c, HanyuPinyinToneType toneType) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(toneType);
        try {
            String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins == null) {
                return null;
            }
            Set<String> distinct = new LinkedHashSet<>();
            for (String pinyin : pinyins) {
                distinct.add(pinyin);
            }
            return distinct.toArray(new String[0]);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
