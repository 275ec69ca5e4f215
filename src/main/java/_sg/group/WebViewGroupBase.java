/*
 * Holds a public list of slots and passes each enable or speed change to every slot in list order,
 * so one call reaches all tracked views. Subclasses fill the list and do their own setup in
 * init().
 */
package _sg.group;

import _sg.webview.WebViewHandle;
import _sg.webview.WebViewSlot;

import java.util.ArrayList;
import java.util.List;

public abstract class WebViewGroupBase<T extends WebViewHandle> implements WebViewGroup {
    public final List<WebViewSlot<T>> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    public abstract void init();

    @Override
    public void setEnable(boolean enabled) {
        for (WebViewSlot<T> slot : items) slot.applyEnable(enabled);
    }

    @Override
    public void setSpeed(float newSpeed) {
        for (WebViewSlot<T> slot : items) slot.applySpeed(newSpeed);
    }
}
