/*
 * Contract for a set of web views driven together: their count, an enable flag and a speed.
 */
package _sg.group;

public interface WebViewGroup {
    int getCount();
    void setEnable(boolean enabled);
    void setSpeed(float speed);
}
