package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import alrovel.MediHub.R;

/**
 * Shown after a booking; it takes over the back key so the user goes forward to home instead of
 * back to the filled-in form.
 */
public class SuccessFragment extends Fragment {
    Button btn_check;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success, container, false);
        // The view must be focusable and focused to receive key events at all; without these two
        // lines the key listener never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_UP only, so one back press opens home once rather than on both
                // down and up. The back stack is emptied first and home is not put on it, so Back
                // on home leaves the app instead of returning here.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Home_fragment fragmentone = new Home_fragment();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragmentone).commit();
                    return true;
                }
                return false;
            }
        });
        btn_check = (Button) view.findViewById(R.id.btn_track_order);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovedAppointments fragmentOne = new ApprovedAppointments();
                // Added to the back stack, unlike the home route above, so Back returns here.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.contentPanel, fragmentOne).addToBackStack(null).commit();
            }
        });
        return view;
    }
}
