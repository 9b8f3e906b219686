package com.ixvavan.instazz.interfaces;

import java.util.List;

/** The sticker picker that hosts the sticker pages: the chosen files' paths and the pack being fetched. */
public interface SelectedSticker {
    List<String> getSelectedSticker();

    void updateposition(String id);

    void updateHappenOnStickerList();
}
