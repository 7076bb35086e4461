/*
 * Abstract base for order fragments, adding an empty onPrepare hook that subclasses may override.
 */
package com.talnonia.dealer.ui.order;

import com.talnonia.dealer.base.BaseFragment;

public abstract class OrderBaseFragment extends BaseFragment {

    public void onPrepare() {}
}
