/*
 * Shows the text passed in "msg" and picks its title from the "from" argument. The home button
 * replaces the content panel with a new Home_fragment and keeps this screen on the back stack.
 */
package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;

/**
 * The backend's answer ("msg") after an order ("from" = "payment") or a prescription upload (the
 * other callers), with a button back home.
 */
public class Thanks_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thanks, container, false);
        ((MainActivity) getActivity()).setTitle(getArguments().getString("from").equals("payment") ? "Order Placed" : "Thank You");
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        tv_info.setText(getArguments().getString("msg"));
        Button btn_home = (Button) view.findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack, so back from home returns to this message.
                getFragmentManager().beginTransaction().replace(R.id.contentPanel, new Home_fragment()).addToBackStack(null).commit();
            }
        });
        return view;
    }
}
