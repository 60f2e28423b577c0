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
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        for (int i = 0; i < t0; i++)
        {
            try
            {
                if (Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+"))
                {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    t4 += t2[0];
                }
                else
                {
                    t4 += Character.toString(t1[i]);
                }
            }
            catch (BadHanyuPinyinOutputFormatCombination e1)
            {
                e1.printStackTrace();
                break;
            }
        }
        return t4;
    }
    
    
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
