/*
 * Opens ContactSearchActivity from the search bar of ContactsFragment, setting the
 * is_from_mainactivity extra to true.
 */
package me.ele.qichat.app.contact.fragment;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.ui.contacts.ContactSearchActivity;

class SearchClickListener implements View.OnClickListener {
   final ContactsFragment fragment;

   SearchClickListener(ContactsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent();
      // The fragment's main activity serves as both context and launcher, so the fragment must be
      // attached when the bar is tapped.
      intent.setClass(fragment.mainActivity, ContactSearchActivity.class);
      intent.putExtra("is_from_mainactivity", true);
      fragment.mainActivity.startActivity(intent);
   }
}
