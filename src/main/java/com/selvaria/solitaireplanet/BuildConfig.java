package com.selvaria.solitaireplanet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
