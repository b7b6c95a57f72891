package com.valrovan.lib.lib_toutiaotoufang;

public final class R {

    private R() {
    }
}
