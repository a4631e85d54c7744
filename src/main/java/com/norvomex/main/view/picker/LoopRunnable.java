/*
 * When run, reads the LoopView's currently selected item and passes it to that view's
 * loopListener.onItemSelect.
 */
package com.norvomex.main.view.picker;

final class LoopRunnable implements Runnable
{
    final LoopView loopView;
    LoopRunnable(LoopView loopview)
    {
        this.loopView = loopview;
    }

    @Override
    public final void run()
    {
        int selectedItem = LoopView.getSelectItem(this.loopView);
        this.loopView.loopListener.onItemSelect(selectedItem);
    }
}
