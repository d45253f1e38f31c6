/*
 * Forwards onCreate unchanged to TrackedActivity, so it behaves exactly like its superclass.
 */
package cz.seltevex.callistics.activity;

import android.os.Bundle;

/**
 * Base activity with screen tracking.
 */
public abstract class BaseActivity extends TrackedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
