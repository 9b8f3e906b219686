/*
 * A single-method callback that hands its implementer one String path.
 */
package com.belritor.library.interfaceutill;

public interface SaveImageInterface {

    void saveBitmapToSdCardDone(String path);
}
