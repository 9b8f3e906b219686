package com.ixvavan.instazz.activities.editeffect;

/** Tap on an item of EditEffectMenuAdapter. */
public interface EditEffectClickInterface {
    void onEditEffectItemClick(int position);
}
