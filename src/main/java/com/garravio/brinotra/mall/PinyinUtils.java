/*
 * Converts Chinese text to pinyin with pinyin4j. getPingYin replaces each character in U+4E00 to
 * U+9FA5 with its first toneless lower-case reading and keeps all other characters, so "万达Plaza"
 * becomes "wandaPlaza". MallListActivity uses it for sort keys and side bar letters.
 */
package com.garravio.brinotra.mall;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	/** 
     * 将字符串中的中文转化为拼音,其他字符不变 
     *  
     * @param inputString 输入字符串
     * @return 转换后的拼音字符串
     */  
    public static String getPingYin(String inputString) {  
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as v, so 女 becomes "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Only leading and trailing whitespace is removed; spaces inside the name are kept and
        // passed through.
        char[] input = inputString.trim().toCharArray();  
        String output = "";  
  
        try {  
            for (char curchar : input) {
                // Digits, Latin letters and punctuation fail this test and are appended unchanged.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {  
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);  
                    // For a character with several readings, the first one is taken. A null result
                    // keeps the character itself.
                    output += temp != null ? temp[0] : java.lang.Character.toString(curchar);  
                } else
                    output += java.lang.Character.toString(curchar);  
            }  
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The try covers the whole loop, so if the library rejects the format, the text built
            // up to that point is returned.
            e.printStackTrace();  
        }  
        return output;  
    }

    /**
     * Keeps the first letter of each converted character and ASCII characters as they are, then
     * removes non-word characters. A character above 128 that has no reading is dropped.
     */
    public static String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curchar: arr) {
            // Characters up to 128 are appended as they are. This format leaves the ü setting at
            // its default.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp != null) {
                        // Only the first letter of the first reading is kept, for example 店 gives
                        // 'd'.
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // \W removes everything except letters, digits and underscore, so "A-1 店" gives "A1d".
        return pybf.toString().replaceAll("\\W", "").trim();
    }
}
