package hik.common.isms.basic.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the vendor base activity (an AppCompat activity).
 */
public class BaseActivity extends AppCompatActivity {
}
