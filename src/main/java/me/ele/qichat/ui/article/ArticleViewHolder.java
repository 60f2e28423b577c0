/*
 * Binds one article search row: the title with the adapter's keyword highlighted, and the plain
 * description.
 */
package me.ele.qichat.ui.article;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.utils.TextHighlightUtils;

class ArticleViewHolder extends BaseViewHolder<ArticleBean> {
    final ArticleResultAdapter adapter;
    TextView titleView;
    TextView describeView;

    public ArticleViewHolder(ArticleResultAdapter adapter, ViewGroup parent) {
        super(parent, R.layout.item_article_search_result);
        this.adapter = adapter;
        titleView = $(R.id.tv_article_title);
        describeView = $(R.id.tv_article_describe);
    }

    @Override
    public void setData(ArticleBean data) {
        // A null item skips binding and leaves both text views unchanged.
        if (data != null) {
            // The keyword is read from the adapter at bind time, so every row uses the one given
            // when the adapter was built.
            titleView.setText(TextHighlightUtils.spanColorString(data.getTitle(), adapter.keyword));
            describeView.setText(data.getDescribe());
        }
    }

}
