/*
 * Two callbacks a page must implement so the delete task can remove deleted items from its list
 * and then redraw it.
 */
package me.ele.qichat.ui.fileexplorer;

import me.ele.qichat.app.base.BaseFragment;

public abstract class DeleteAwareFragment extends BaseFragment {

    /**
     * 当列表数据属性需要被删除之前触发
     * @param data 将被删除的数据
     */
    public abstract void onDeleting(Object data);

    /**
     * 删除之后触发，请在这里刷新列表
     */
    public abstract void onDeleted();
}
