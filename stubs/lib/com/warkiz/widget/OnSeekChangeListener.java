// Stand-in for com.github.warkiz.widget:indicatorseekbar 2.x (not served by a registry): OnSeekChangeListener.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
