/*
 * Callback for an exit dialog: a click with a string value, or exit.
 */
package com.obrobex.zjad.exit;

public interface ExitDialog$ExitListener {
    void onClick(String value);

    void onExit();
}
