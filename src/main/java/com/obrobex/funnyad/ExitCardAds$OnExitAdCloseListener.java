/*
 * Single callback invoked through close with no arguments.
 */
package com.obrobex.funnyad;

public interface ExitCardAds$OnExitAdCloseListener {
    void close();

}
