package com.garsavex.znhldrv.dvr.ui.view.dialog;

/**
 * A dialog button's action; the dialog is dismissed before it runs.
 */
public interface CustomOnClickListener {
    void onClick();
}
