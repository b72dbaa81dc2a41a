package alrovel.MediHub.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alrovel.MediHub.MainActivity;

/**
 * The support page flow (the page at the "url" argument), titled with the "title" argument
 * instead of "Support".
 */
public class About_us_fragment extends Support_info_fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must run first: it sets "Support", and the line below replaces that title.
        // This fragment needs a "title" argument as well as "url".
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((MainActivity) getActivity()).setTitle(getArguments().getString("title"));
        return view;
    }
}
