/*
 * Shows the organization contact tree in a ListView and routes taps on contacts to profile
 * screens. onCreateView inflates the layout and stores the ListView, then initView builds a
 * ContactTreeAdapter that both renders rows and handles item clicks, reporting contact taps back
 * through onContactClick. The fragment registers itself with ContactRepository so onContactUpdate
 * can rebuild the adapter when the repository reports an update. onRefreshOk and expandDept work
 * on whatever adapter is attached at the time.
 */
package me.ele.qichat.app.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.support.util.ToastUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.base.MainActivityFragment;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.app.contacts.ContactTreeAdapter;
import me.ele.qichat.app.contacts.OnContactClickListener;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.ContactUpdateListener;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.contacts.ContactInfoActivity;

public class ContactsFragment extends MainActivityFragment implements OnContactClickListener, ContactUpdateListener {
    /**
     * Assigned in onCreateView before initView runs; initView, onRefreshOk and onContactUpdate
     * dereference it, so they need the view to have been created.
     */
    private ListView contactListView;

    void initView(View v) {
        getActivity().setTitle("联系人");
        // The white-name flag is read from ConfigStore each time an adapter is built, so every
        // rebuild picks up its current value.
        final ContactTreeAdapter adapter = new ContactTreeAdapter(getActivity(), contactListView, ConfigStore.isWhiteName(this.baseActivity));
        adapter.setOnContactClickListener(this);
        this.contactListView.setAdapter(adapter);
        this.contactListView.setOnItemClickListener(adapter);

        LinearLayout llSearch = (LinearLayout) v.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(new SearchClickListener(this));
        // Every new view registers the fragment again, so ContactRepository can deliver updates to
        // onContactUpdate.
        ContactRepository.addOnContactUpdateListener(this);
    }

    public void expandDept(Department dept) {
        // If no view or adapter exists yet, the department selection is dropped without error. The
        // cast holds because every adapter this fragment sets is a ContactTreeAdapter.
        if (this.contactListView != null && this.contactListView.getAdapter() != null) {
            ((ContactTreeAdapter) this.contactListView.getAdapter()).setSelectedDept(dept);
        }
    }

    @Override
    public String getPageName() {
        return "通讯录页面";
    }

    @Override
    public void onContactClick(Contact contact) {
        // Your own id opens UserInfoAcitivity and any other id opens ContactInfoActivity; both
        // pass the id under the "userid" extra. getId() must not return null, or equals throws.
        if (contact.getId().equals(AppConstants.getUserId())) {
            Intent intent = new Intent();
            intent.setClass(this.mainActivity, UserInfoAcitivity.class);
            intent.putExtra("userid", contact.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this.mainActivity, ContactInfoActivity.class);
            intent.putExtra("userid", contact.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onContactUpdate(Contact contact, boolean isUpdate) {
        // Only isUpdate true triggers a rebuild, and the contact argument is not read. The list is
        // emptied first and then given a new adapter, rather than the old one being refreshed.
        if (isUpdate) {
            this.contactListView.setAdapter(null);
            ContactTreeAdapter adapter = new ContactTreeAdapter(getActivity(), this.contactListView, ConfigStore.isWhiteName(this.baseActivity));
            adapter.setOnContactClickListener(this);
            this.contactListView.setAdapter(adapter);
            this.contactListView.setOnItemClickListener(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_contacts, null);
        this.contactListView = (ListView) rootView.findViewById(R.id.treeview);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in initView for each new view; the repository would otherwise keep this one.
        ContactRepository.delOnContactUpdateListener(this);
    }

    public void onRefreshOk() {
        // Performs the same rebuild as onContactUpdate without first clearing the old adapter,
        // then shows a completion toast.
        ContactTreeAdapter adapter = new ContactTreeAdapter(getActivity(), this.contactListView, ConfigStore.isWhiteName(this.baseActivity));
        adapter.setOnContactClickListener(this);
        this.contactListView.setAdapter(adapter);
        this.contactListView.setOnItemClickListener(adapter);
        ToastUtils.show(this.mainActivity, "更新完毕！");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
