package alrovel.MediHub;

import androidx.appcompat.app.AppCompatActivity;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class SmsVerificationActivity extends AppCompatActivity {
}
