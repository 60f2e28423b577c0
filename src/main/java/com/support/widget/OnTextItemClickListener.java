package com.support.widget;

/**
 * Receives the text of the clicked item rather than its position.
 */
public interface OnTextItemClickListener {

    /**
     * item点击事件回调
     *
     * @param text 当前点击item所对应的字符串内容
     */
    void onItemClick(String text);
}
