/*
 * Lists fourteen usage event constants; the enum has no fields or methods.
 */
package com.jalralin.collagemaker.appdata;

public enum UsageEvent {
    PV,
    PV_N,
    Start,
    AddPage,
    Template,
    Template_N,
    Preview,
    Use,
    Save,
    Save_N,
    More_N,
    More_Preview_N,
    More_Use_N,
    More_Save_N;

}
