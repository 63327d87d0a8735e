/*
 * Outcome values for a letter-removal attempt, with no behaviour of their own.
 */
package com.dralavia.guessthepicture_geo.logic;

public enum RemoveState {
    OK,	UNAVAILABLE, REMOVED_FROM_WRONG_ANSWER
}
