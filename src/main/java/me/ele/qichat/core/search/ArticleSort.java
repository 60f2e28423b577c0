package me.ele.qichat.core.search;

/**
 * A class is used to sort articles
 */
public class ArticleSort {
    //    排序方式（null-综合排序、readers-"热度"、new-按最新排序、pinyin-按英文字母排序、goods-赞同数、reviews-评论数、默认为null）
    public static final int NULL = 0;
    /**
     * Values 0 to 5 follow the order of the sort modes in the comment above. NULL is the default.
     */
    public static final int READERS = 1;
    public static final int NEW = 2;
    public static final int PINYIN = 3;
    public static final int GOODS = 4;
    public static final int REVIEWS = 5;
}
