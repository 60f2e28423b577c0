/*
 * Shows searched articles in a list, each row with the title highlighted for the search keyword
 * and the description below it. setArticles swaps the list and the keyword together and asks the
 * list view to redraw. getCount limits a preview adapter to three rows. Row views are recycled
 * through a holder kept in each view's tag.
 */
package me.ele.qichat.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.utils.TextHighlightUtils;

public class ArticleSearchAdapter extends BaseAdapter {
	/**
	 * Stays null until setArticles is called, and getCount then returns 0, so getView never reads
	 * it while it is null.
	 */
	List<ArticleBean> articles =null;
	String keyword = null;
	LayoutInflater inflater = null;
	/**
	 * isShowMore sets the three-row cap once, and nothing here changes it afterwards.
	 */
	public ArticleSearchAdapter(Context context,boolean isShowMore){
		inflater = LayoutInflater.from(context);
		isDefaultList = isShowMore;
	}

	/**
	 * 为true时最多显示3条
	 */
	private boolean isDefaultList;
	public List<ArticleBean> getArticles() {
		return articles;
	}

	@Override
	public int getCount() {
		if(articles == null){
			return 0;
		}
		// With the cap, 5 articles give 3 rows and 2 articles give 2 rows; without it all 5 rows
		// show.
		if(isDefaultList){
			if(articles.size()<3){
				return articles.size();
			}else{
				return 3;
			}
		}else{
			return articles.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids name slots, not articles, and shift after
		// setArticles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder = null;
		// A new row is inflated once and its two TextViews are stored in a holder in the tag; a
		// recycled row gets the holder back and skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_searched_articles,
					null);
			holder = new ChannelViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_searchitem_name);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_searchitem_content);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		ArticleBean article = articles.get(position);
		// The keyword passed here is whatever the last setArticles call stored, so the highlight
		// always matches the list it came with.
		holder.nameView.setText(TextHighlightUtils.spanColorString(
				article.getTitle(), keyword));
		holder.valueView.setText(article.getDescribe());
		return convertView;
	}

	/**
	 * The list and keyword are replaced in one call, and notifyDataSetChanged makes the ListView
	 * ask getCount again and rebind its visible rows.
	 */
	public void setArticles(List<ArticleBean> articles, String keyword) {
		this.articles = articles;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

}
