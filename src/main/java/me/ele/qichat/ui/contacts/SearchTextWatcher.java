/*
 * Reacts to every edit of the search box by resetting the result area and, if the text passes the
 * input checks, starting a new search. Any running search is stopped and both adapters are
 * emptied. Both list heights are set to zero, and the titles, dividers, "more" links, tips and
 * channel section are hidden before activity.search runs. Nothing happens until both adapters
 * exist, and any exception is only printed.
 */
package me.ele.qichat.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

import me.ele.qichat.core.sync.ContactRepository;

class SearchTextWatcher implements TextWatcher {

    final ContactSearchActivity activity;

    SearchTextWatcher(ContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // A null Editable or a missing adapter returns before anything is cleared, leaving the
            // current results on screen.
            if (s == null || activity.contsAdapter == null || activity.deptAdapter == null) {
                return;
            }
            ContactRepository.getInstance().stopSearch();
            activity.contsAdapter.setConts(null);
            activity.deptAdapter.setDepts(null);
            activity.contsListView.getLayoutParams().height = 0;
            activity.deptsListView.getLayoutParams().height = 0;
            activity.contsListDivider.setVisibility(View.GONE);
            activity.deptsListDivider.setVisibility(View.GONE);
            activity.hideTip();
            activity.hideContTip();
            activity.hideDeptTip();
            activity.showChannel(false, "");
            activity.contDivider.setVisibility(View.GONE);
            activity.contTitleView.setVisibility(View.GONE);
            activity.contMoreView.setVisibility(View.GONE);
            activity.deptTitleView.setVisibility(View.GONE);
            activity.deptDivider.setVisibility(View.GONE);
            activity.deptMoreView.setVisibility(View.GONE);
            // Empty text leaves the area cleared, with no tip and no search.
            if (s.length() > 0) {
                // A single character is searched only if it is one CJK ideograph in U+4E00 to
                // U+9FA5. For example, "张" searches, while "a" shows the two-character tip.
                if (s.length() == 1) {
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                    if (!p.matcher(s).matches()) {
                        activity.showTip("请至少输入两个字符进行搜索！");
                        return;
                    }
                } else if (s.toString().indexOf('%') >= 0) {
                    activity.showTip("不能输入字符%！");
                    return;
                }
                activity.search(s.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
