/*
 * Gives a framework PreferenceActivity AppCompat views and styling by forwarding content-view,
 * menu inflater, title and lifecycle calls to an AppCompatDelegate. getDelegate creates the
 * delegate lazily and reuses it for the rest of the activity's life. Order matters: in onCreate
 * the view factory is installed and the delegate created before super.onCreate. The other
 * lifecycle hooks run super first and then the delegate.
 */
package cz.seltevex.callistics.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A subClass of {@link android.preference.PreferenceActivity} that routes its content, menu and lifecycle
 * calls through an {@link AppCompatDelegate}.
 */
public class DelegatingPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    /**
     * Creates the delegate on first use and returns that same instance on every later call; the
     * null argument means no AppCompatCallback is given.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }

        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so that views inflated during creation go through
        // AppCompat's view factory.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate is torn down only after the framework's onDestroy has finished.
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies the title into the delegate so the AppCompat action bar shows it too.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant goes to the delegate, which places the content inside its
        // own decor; the framework version would skip that decor.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

}
