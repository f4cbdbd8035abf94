// Stand-in for the android-wheel (kankan) OnWheelChangedListener (UI widget, rebuilt small).
package com.kankan.wheel.widget;

public interface OnWheelChangedListener {

    /** Called when the wheel's current item changes from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
