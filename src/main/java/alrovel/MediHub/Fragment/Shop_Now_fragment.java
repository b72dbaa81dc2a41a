package alrovel.MediHub.Fragment;

import android.app.Fragment;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class Shop_Now_fragment extends Fragment {
}
