/*
 * Outcome values returned after typing a letter, holding no logic.
 */
package com.dralavia.guessthepicture_geo.logic;

public enum TypeState {
	TYPE_OK, WRONG_WORD, TYPE_ERROR, NO_SPACE, WORD_GUESSED
}
