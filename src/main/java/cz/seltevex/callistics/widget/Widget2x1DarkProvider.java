package cz.seltevex.callistics.widget;

import cz.seltevex.callistics.R;

/**
 * As a Widget2x1Provider it has the base class tint its icons and fill its progress bars.
 */
public class Widget2x1DarkProvider extends Widget2x1Provider {

    @Override
    protected String getProviderClassName() {
        return Widget2x1DarkProvider.class.getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_2x1_dark;
    }
}
