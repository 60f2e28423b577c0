/*
 * A RecyclerView fed by ContactPresenter. The presenter is created in onCreate with this fragment
 * as its ContactTabView. Each onCreateView attaches a fresh ContactAdapter and asks the presenter
 * for default entries and a contact load, whose results arrive in updataContact. onReload swaps in
 * a new presenter after destroying the old one, and onDestroy destroys the current one.
 */
package me.ele.qichat.app.contact.tab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.util.Logger;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.app.contact.list.ContactAdapter;
import me.ele.qichat.app.contact.model.Contact2;
import me.ele.qichat.app.contact.presenter.ContactPresenter;
import me.ele.qichat.app.view.DividerItemDecoration;

public class ContactTabFragment extends BaseFragment implements ContactTabView {

    /**
     * Kept across view creations, so inflation and RecyclerView setup happen once per fragment
     * instance.
     */
    private View contactLayout;
    private RecyclerView contactRecyclerView;
    private ContactAdapter contactAdapter;
    private ContactPresenter contactPresenter;

    @Override
    public String getPageName() {
        return "联系人";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactPresenter = new ContactPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (contactLayout == null) {
            // Inflated against the container without attaching; the fragment framework attaches
            // the returned view.
            contactLayout = inflater.inflate(R.layout.contact_tab, container, false);
            contactRecyclerView = (RecyclerView) contactLayout.findViewById(R.id.recyclerview_contact);

            contactRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            contactRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        }

        // The layout is reused across view creations, so detach it from its previous parent before returning it again
        if (contactLayout.getParent() != null) {
            ((ViewGroup) contactLayout.getParent()).removeView(contactLayout);
        }
        // The adapter is replaced on every view creation, so earlier rows are gone until the
        // presenter delivers again.
        contactAdapter = new ContactAdapter(getActivity());
        contactRecyclerView.setAdapter(contactAdapter);

        contactPresenter.generateDefault();
        contactPresenter.loadContact();

        return contactLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contactPresenter.destroy();
    }

    public void onReload() {
        Logger.v("ly", "onReload contacts");
        // Needs onCreateView to have run, because the new presenter's results are written to
        // contactAdapter through updataContact.
        contactPresenter.destroy();
        contactPresenter = new ContactPresenter(this);
        contactPresenter.generateDefault();
        contactPresenter.loadContact();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void updataContact(List<Contact2> mContacts) {
        // Hands the presenter's list to the current adapter; it is null if called before
        // onCreateView.
        contactAdapter.setContact(mContacts);
    }
}
