/*
 * Single-method callback that reports a boolean outcome through onResult.
 */
package com.obrobex.admob;

public interface AdmobInitListener {
    void onResult(boolean success);
}
