package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities. The listeners keep a BaseActivity and cast it to the screen
 * they were made for, so every screen extends this class.
 */
public class BaseActivity extends AppCompatActivity {
}
