/*
 * Shows the contact page as a fragment whose view is only the inflated contact layout; false keeps
 * inflate from attaching it, as the fragment manager adds the view itself.
 */
package com.solvilia.apps.clickvui.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilia.apps.clickvui.R;

public class ContactFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact, container, false);
    }

}
