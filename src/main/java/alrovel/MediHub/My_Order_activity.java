package alrovel.MediHub;

import androidx.appcompat.app.AppCompatActivity;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class My_Order_activity extends AppCompatActivity {
}
