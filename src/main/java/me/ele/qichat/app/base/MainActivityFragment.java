/*
 * Base fragment for pages hosted in MainActivity. onCreate caches the host activity cast to
 * MainActivity so subclasses can call it directly, which means the fragment must be attached to
 * that activity.
 */
package me.ele.qichat.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.ele.qichat.app.activity.MainActivity;

public abstract class MainActivityFragment extends BaseFragment {
    public MainActivity mainActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (MainActivity) this.getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
