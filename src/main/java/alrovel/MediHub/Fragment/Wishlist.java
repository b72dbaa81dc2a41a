package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class Wishlist extends Fragment {
    public static RelativeLayout rel_no;
    public static RecyclerView rv_wishlist;
}
