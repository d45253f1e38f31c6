/*
 * Binds five views of SlidingTabsColorsFragment2 to its fields by resource id, and clears them
 * again. inject looks each id up through the supplied finder in the source object, casts the
 * result to the field's widget type and stores it. Any id that is not found aborts the binding
 * with an exception naming the id and field. The fragment triggers inject through
 * ButterKnife.inject in onCreateView and reset through ButterKnife.reset in onDestroyView.
 */
package cz.seltevex.callistics.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class SlidingTabsColorsFragment2$$ViewInjector {
  /**
   * The single view variable is reused for each lookup. A failed lookup throws before its field is
   * assigned, so any field bound earlier in this method stays set.
   */
  public static void inject(ButterKnife.Finder finder, final cz.seltevex.callistics.fragment.SlidingTabsColorsFragment2 target, Object source) {
    View view;
    view = finder.findById(source, cz.seltevex.callistics.R.id.appBarLayout);
    // Every view is required here, so a null result from the finder is turned into an
    // IllegalStateException instead of leaving a null field.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + cz.seltevex.callistics.R.id.appBarLayout + "' for field 'appBarLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.appBarLayout = (android.support.design.widget.AppBarLayout) view;
    view = finder.findById(source, cz.seltevex.callistics.R.id.viewpager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + cz.seltevex.callistics.R.id.viewpager + "' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.viewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findById(source, cz.seltevex.callistics.R.id.progressBar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + cz.seltevex.callistics.R.id.progressBar + "' for field 'progressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findById(source, cz.seltevex.callistics.R.id.tabLayout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + cz.seltevex.callistics.R.id.tabLayout + "' for field 'tabLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tabLayout = (android.support.design.widget.TabLayout) view;
    view = finder.findById(source, cz.seltevex.callistics.R.id.toolbar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + cz.seltevex.callistics.R.id.toolbar + "' for field 'toolbar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.toolbar = (android.support.v7.widget.Toolbar) view;
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views after its view hierarchy
   * is destroyed.
   */
  public static void reset(cz.seltevex.callistics.fragment.SlidingTabsColorsFragment2 target) {
    target.appBarLayout = null;
    target.viewPager = null;
    target.progressBar = null;
    target.tabLayout = null;
    target.toolbar = null;
  }
}
