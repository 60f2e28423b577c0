/*
 * Maps expression names to numbered webp asset paths under /gif/, taking numbers from array order,
 * and holds paging constants.
 */
package me.ele.qichat.core.widgets.expression;

public class ExpressionImages {
  public static final String[] images = new String[] {
      "xiangyaohongbao", "fahongbaode", "wohainengchi", "hengtongshiyun",
      "houkaixin", "housailei", "wokexiangnimenle", "xiexielaoban", "xinchunkuaile", "zan", "zhunixinnianfadacai"
  };
  public static final int MAX_COUNT_PER_PAGE = 8;
  public static final int PAGE_COUNT = (2);

  // asset files are numbered from 1; unknown names map to 0
  public static String getImagePath(String expressionName) {
    int resId = 0;
    for (int i = 0; i < images.length; i++) {
      // A null name matches nothing and yields 0.
      if (images[i].equals(expressionName)) {
        resId = i + 1;
        break;
      }
    }
    // For example, "zan" sits at index 9, so it maps to "/gif/10.webp".
    return "/gif/" + resId + ".webp";
  }
}
