/*
 * Names the three states a package can be in, with no logic attached.
 */
package com.dralavia.guessthepicture_geo.logic;

public enum PackageState {
    OPENED, CLOSED, COMPLETED
}
