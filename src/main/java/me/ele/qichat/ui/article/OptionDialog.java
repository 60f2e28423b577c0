/*
 * Shows a list of string options as an animated popup DialogFragment. create stores the options in
 * the arguments, onCreate reads them back, onCreateView inflates the layout and sizes and fills
 * the list, and onResume plays a scale-and-fade entry. A tap on the backdrop or on a row goes
 * through dismiss. dismiss plays the reverse animation and removes the fragment 300 ms later,
 * which matches the animation length. A row tap first reports the row's index and text to the
 * registered listener.
 */
package me.ele.qichat.ui.article;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.support.util.CommonUtils;

import me.ele.qichat.R;

public class OptionDialog extends DialogFragment {

  private View rootView;
  private ListView listView;
  /**
   * Package-visible so ItemClickListener can read the chosen text. When arguments exist, onCreate
   * overwrites any array given earlier through setOptions.
   */
  String[] options;
  /**
   * May stay null; a row tap then only closes the dialog.
   */
  OptionClickListener optionClickListener;

  /**
   * Without arguments, options keeps whatever setOptions supplied.
   */
  private void readArguments() {
    if (getArguments() == null) {
      return;
    }
    options = getArguments().getStringArray("options");
  }

  private void setupViews(View view) {
    // The list is found first, as the animations need it even with no options; with none, no
    // adapter or click listeners are attached.
    listView = (ListView) view.findViewById(R.id.list_view);
    if (options == null) {
      return;
    }

    int maxLength = 0;

    List<Map<String, String>> data = new ArrayList<>();
    HashMap<String, String> itemData;

    for (String option : options) {
      itemData = new HashMap<>();
      itemData.put("option", option);
      if (option.length() > maxLength) {
        maxLength = option.length();
      }
      data.add(itemData);
    }

    // 90dp wide, plus 15dp for every character beyond the third of the longest option
    int width = 90;
    // For a longest option of 5 characters, the width is 90 + (5 - 3) * 15 = 120dp. Options of 3
    // characters or fewer stay at 90dp.
    if (maxLength >= 3) {
      width += (maxLength - 3) * 15;
    }
    width = CommonUtils.dip2px(getActivity(), width);
    // The list must sit directly in a RelativeLayout, or this cast throws. If there are no params,
    // the width set in the layout stays.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView
        .getLayoutParams();
    if (layoutParams != null) {
      layoutParams.width = width;
      listView.setLayoutParams(layoutParams);
    }

    OptionAdapter adapter = new OptionAdapter(getActivity(), options);
    listView.setAdapter(adapter);

    // A tap on the root outside the list closes the dialog with the exit animation.
    view.setOnClickListener(new DismissClickListener(this));
    listView.setOnItemClickListener(new ItemClickListener(this));
  }

  private void showEnterAnimation() {
    // Makes the backdrop take taps again. The exit animation turns this off, so a tap during the
    // fade does not dismiss a second time.
    rootView.setClickable(true);

    // Grows from nothing to full size about a pivot at 80% of the width on the top edge, while
    // fading in over the same 300 ms. The backdrop fades in with the same alpha animation.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
        0.8f, Animation.RELATIVE_TO_SELF, 0);
    scaleAnimation.setDuration(300);

    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
    alphaAnimation.setDuration(300);

    AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(alphaAnimation);
    listView.startAnimation(animationSet);
    rootView.startAnimation(alphaAnimation);
  }

  private void showExitAnimation() {
    rootView.setClickable(false);
    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
        0.8f, Animation.RELATIVE_TO_SELF, 0);
    scaleAnimation.setDuration(300);

    final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
    alphaAnimation.setDuration(300);

    AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(alphaAnimation);
    listView.startAnimation(animationSet);
    rootView.startAnimation(alphaAnimation);
  }

  public static OptionDialog create(String[] options) {
    OptionDialog dialog = new OptionDialog();
    Bundle bundle = new Bundle();
    bundle.putStringArray("options", options);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void dismiss() {
    // Real removal waits 300 ms, until the exit animation has run. The Handler binds to the
    // calling thread's looper, so this must be called on a thread that has one, such as the main
    // thread.
    showExitAnimation();
    Handler handler = new Handler();
    handler.postDelayed(new DismissRunnable(this), 300);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // readArguments fills options here, before onCreateView needs them to build the list.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OptionDialog);
    readArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_popup_window, container);
    setupViews(rootView);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the entry animation also plays again when the fragment comes back
    // to the foreground.
    showEnterAnimation();
  }

  public void setOnOptionClickListener(OptionClickListener listener) {
    this.optionClickListener = listener;
  }

  public void setOptions(String[] options) {
    this.options = options;
  }
}
