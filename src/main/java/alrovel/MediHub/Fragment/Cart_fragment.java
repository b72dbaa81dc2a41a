package alrovel.MediHub.Fragment;

import android.app.Fragment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class Cart_fragment extends Fragment {
    public static TextView tvMrp, tvDiscount, tvSubTotal, tv_total, cart_total;
    public static LinearLayout linear_empty, linear_cart, lin_checkout;
    public static RecyclerView rv_cart;
    public static Button btn_checkout;
}
