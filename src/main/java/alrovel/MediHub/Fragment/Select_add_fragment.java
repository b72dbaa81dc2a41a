package alrovel.MediHub.Fragment;

import android.app.Fragment;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class Select_add_fragment extends Fragment {
}
