/*
 * Turns Chinese text into pinyin with pinyin4j, either as whole toneless syllables or as one
 * initial per character, and can also write a string's bytes as hex. Characters without a pinyin
 * reading are copied unchanged. For a character with several readings, the first reading pinyin4j
 * returns is used.
 */
package me.ele.qichat.core.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {
	
	 /** 
     * 获取字符串字节的十六进制表示
     */  
    public static String getCnASCII(String cn)  
    {  
       // Uses the platform default charset and masks each byte to 0–255, writing lowercase hex
       // with no separators; "A" is byte 0x41 and gives "41".
       byte[] bytes = cn.getBytes();  
       StringBuffer sb = new StringBuffer();  
       for (int i = 0; i < bytes.length; i++)  
        {  
           sb.append(Integer.toHexString(bytes[i] & 0xff));  
        }  
       return sb.toString();  
        
    }  
	
	/**
     * 将汉语转成拼音，转换出错时返回已转换的部分
     */
    public static String getPinYin(String src)
    {
        // Only characters in U+4E00–U+9FA5 are converted, in lowercase, without tones and with ü
        // written as v, so "张a" becomes "zhanga". A format exception ends the loop and returns
        // what has been built so far.
        char[] chars = null;
        chars = src.toCharArray();
        String[] pinyinArray = new String[chars.length];
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyin = "";
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            try
            {
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+"))
                {
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyin += pinyinArray[0];
                }
                else
                {
                    pinyin += Character.toString(chars[i]);
                }
            }
            catch (BadHanyuPinyinOutputFormatCombination e)
            {
                e.printStackTrace();
                break;
            }
        }
        return pinyin;
    }
    
    
    /**
     * Uses pinyin4j's default format and keeps the first letter of the first reading. A null array
     * means no reading, and that character is kept as it is, so "李明x" becomes "lmx".
     */
    public static String getPinYinHeadChar(String str) {  
  
        String convert = "";  
        for (int j = 0; j < str.length(); j++) {  
            char word = str.charAt(j);  
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);  
            if (pinyinArray != null) {  
                convert += pinyinArray[0].charAt(0);  
            } else {  
                convert += word;  
            }  
        }  
        return convert;  
    } 

}
