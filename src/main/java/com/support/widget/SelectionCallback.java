package com.support.widget;

/**
 * 回调
 */
public class SelectionCallback {

    /**
     * 选择之后的回调方法
     *
     * @param position     最后选择的position
     * @param selectedItem 最后选择的text
     */
    public void onSelected(int position, String selectedItem) {
    }

}
