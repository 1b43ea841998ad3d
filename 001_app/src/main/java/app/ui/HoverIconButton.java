/*
 * An icon-only IconButton that adds a tooltip and lets the caller decide whether it takes keyboard
 * focus.
 */
package app.ui;

import javax.swing.Icon;

import app.swing.IconButton;

/**
 * An icon-only IconButton with a tooltip.
 */
public class HoverIconButton extends IconButton {

    public HoverIconButton(Icon icon, String tooltip, boolean focusable) {
        super(icon);
        setToolTipText(tooltip);
        setFocusable(focusable);
    }
}
