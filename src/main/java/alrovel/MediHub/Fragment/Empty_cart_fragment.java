package alrovel.MediHub.Fragment;

import android.app.Fragment;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class Empty_cart_fragment extends Fragment {
}
