/*
 * Collects a title, a message, an optional content view and up to three button texts with their
 * listeners through chained setters, then create() inflates the customdialog layout into a new
 * CustomDialog and wires it from that state. Each button is shown only when its text is non-null,
 * and the neutral one only when all three texts are set. A set listener is wrapped in a click
 * adapter that passes the dialog and the matching DialogInterface button constant; a null listener
 * gets an adapter that only dismisses. A non-null message is shown instead of the content view.
 * The setters can be called in any order before create().
 */
package com.support.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.support.DrawableResources;
import com.support.IdResources;
import com.support.LayoutResources;
import com.support.StyleResources;

public class AlertDialogBuilder {

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private View contentView;
	private Context context;
	/**
	 * Package-private so the click adapters can read them through their builder reference; they
	 * read them when the button is tapped, not when create() runs.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	
	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new dialog and a new layout from the current fields, so one builder can
	 * produce several dialogs.
	 */
	public CustomDialog create() {
		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final CustomDialog customDialog = new CustomDialog(context,StyleResources.CustomeDialogAlert);
		// Inflated with no parent, so the LayoutParams passed to addContentView decide its size:
		// full width, with the height wrapping the content.
		View layout = inflater.inflate(LayoutResources.customdialog, null);
		customDialog.addContentView(layout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		((TextView) layout.findViewById(IdResources.title)).setText(title);
		((TextView) layout.findViewById(IdResources.title)).getPaint().setFakeBoldText(true);
		// A null or whitespace-only title centers the message text, although the title TextView
		// still receives the title.
		if(title==null || title.trim().length()==0){
			((TextView) layout.findViewById(IdResources.message)).setGravity(Gravity.CENTER);
		}
		// set the neutral button
		if (neutralText!=null && positiveText != null && negativeText != null) {
			((Button)layout.findViewById(IdResources.neutral_btn)).setText(neutralText);
			// The same pattern holds for all three buttons: a set listener makes a tap call it,
			// otherwise a tap only dismisses.
			if (neutralListener != null) {
				layout.findViewById(IdResources.neutral_btn)
						.setOnClickListener(new NeutralClickListener(
								this, customDialog));
			} else {
				layout.findViewById(IdResources.neutral_btn)
						.setOnClickListener(new NeutralDismissListener(
								this, customDialog));
			}
		} else {
			// When any of the three texts is null, the neutral button and the single_line view are
			// hidden; for example, setting only the positive and negative texts gives a two-button
			// row.
			layout.findViewById(IdResources.neutral_btn).setVisibility(View.GONE);
			layout.findViewById(IdResources.single_line).setVisibility(View.GONE);
		}
		// set the confirm button
		if (positiveText != null) {
			((Button)layout.findViewById(IdResources.confirm_btn)).setText(positiveText);
			if (positiveListener != null) {
				layout.findViewById(IdResources.confirm_btn)
						.setOnClickListener(new PositiveClickListener(
								this, customDialog));
			} else {
				layout.findViewById(IdResources.confirm_btn)
						.setOnClickListener(new PositiveDismissListener(
								this, customDialog));
			}
		} else {
			// With no positive text, the confirm button and second_line are hidden and the cancel
			// button gets the single-button background so that it stands alone.
			layout.findViewById(IdResources.confirm_btn).setVisibility(View.GONE);
			layout.findViewById(IdResources.second_line).setVisibility(View.GONE);
			layout.findViewById(IdResources.cancel_btn).setBackgroundResource(DrawableResources.single_btn_select);
		}
		// set the cancel button
		if (negativeText != null) {
			((Button)layout.findViewById(IdResources.cancel_btn)).setText(negativeText);
			if (negativeListener != null) {
				layout.findViewById(IdResources.cancel_btn)
						.setOnClickListener(new NegativeClickListener(
								this, customDialog));
			} else {
				layout.findViewById(IdResources.cancel_btn)
						.setOnClickListener(new NegativeDismissListener(
								this, customDialog));
			}
		} else {
			// Mirrors the positive case; if both texts are null, both buttons are hidden.
			layout.findViewById(IdResources.cancel_btn).setVisibility(View.GONE);
			layout.findViewById(IdResources.second_line).setVisibility(View.GONE);
			layout.findViewById(IdResources.confirm_btn).setBackgroundResource(DrawableResources.single_btn_select);
		}
		// set the content message
		if (message != null) {
			((TextView) layout.findViewById(IdResources.message)).setText(message);
		} else if (contentView != null) {
			// if no message set add the contentView to the dialog body
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			((LinearLayout) layout.findViewById(IdResources.layout)).removeAllViews();
			((LinearLayout) layout.findViewById(IdResources.layout))
					.addView(contentView, new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
		}
		customDialog.setContentView(layout);
		return customDialog;
	}

	/**
	 * Takes effect only when no message is set. create() detaches the view from any current parent
	 * and replaces the body layout's children with it.
	 */
	public AlertDialogBuilder setContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	/**
	 * Resolves the resource text immediately through the builder's context.
	 */
	public AlertDialogBuilder setMessage(int messageId) {
		this.message = (String) context.getText(messageId);
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * A non-null text makes the cancel button visible in create(); a null listener makes it
	 * dismiss on tap.
	 */
	public AlertDialogBuilder setNegativeButton(int negativeButtonText,
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(negativeButtonText);
		this.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String negativeButtonText,
			DialogInterface.OnClickListener listener) {
		this.negativeText = negativeButtonText;
		this.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setNeutralButton(int neutralButtonText,
			DialogInterface.OnClickListener listener) {
		this.neutralText = (String) context.getText(neutralButtonText);
		this.neutralListener = listener;
		return this;
	}

	public AlertDialogBuilder setNeutralButton(String neutralButtonText,
			DialogInterface.OnClickListener listener) {
		this.neutralText = neutralButtonText;
		this.neutralListener = listener;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int positiveButtonText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(positiveButtonText);
		this.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String positiveButtonText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = positiveButtonText;
		this.positiveListener = listener;
		return this;
	}

	/**
	 * A blank or missing title also centers the message in create().
	 */
	public AlertDialogBuilder setTitle(int titleId) {
		this.title = (String) context.getText(titleId);
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

}
