package com.torsatix.unitylib;

public final class R {
    private R() {
    }

}
