/*
 * Outcome values for opening a grid tile, with no logic attached.
 */
package com.dralavia.guessthepicture_geo.logic;

public enum TileOpenState {
    SUCCESS, CELL_ALREADY_OPENED,	OUT_OF_RANGE, NO_MORE_MOVES_AVAILABLE
}
