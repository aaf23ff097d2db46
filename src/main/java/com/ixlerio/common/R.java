package com.ixlerio.common;

public final class R {
    private R() {
    }
}
