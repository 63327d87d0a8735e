package com.dralavia.guessthepicture_geo;

/**
 * Enum for determining the type of the toast which is shown to the
 * user
 */
@SuppressWarnings({"JavaDoc"})
public enum ToastType {
    // Selects which kind of toast is shown to the user.
    CORRECT_ANSWER, INCORRECT_ANSWER, INFO
}
