package me.ele.qichat.core.search;

/**
 * A class is used to sort helpers
 */
public class HelperSort {
    //    排序方式（null-综合排序、focus-关注人数、new-按最新排序、pinyin-按英文字母排序、默认为null）
    public static final int NULL = 0;
    /**
     * Values 0 to 3 follow the order of the sort modes above. NULL is the default.
     */
    public static final int FOCUS = 1;
    public static final int NEW = 2;
    public static final int PINYIN = 3;
}
