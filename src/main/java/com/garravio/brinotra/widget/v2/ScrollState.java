/*
 * Lists three scroll states: stopped, moving up and moving down.
 */
package com.garravio.brinotra.widget.v2;

public enum ScrollState {
    STOP, UP, DOWN
}
