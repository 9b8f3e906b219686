package com.ixvavan.instazz.eventbus;

/** Asks the screens of a finished flow to close: isClose 1 = close. */
public class Close {
    private final int isClose;

    public Close(int isClose) {
        this.isClose = isClose;
    }

    public int getIsClose() {
        return isClose;
    }
}
