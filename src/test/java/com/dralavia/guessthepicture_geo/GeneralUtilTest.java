/*
 * Samples each band's edges: grid size is 5 through level 30, 6 through 100, then 7; tiles go 5,
 * 6, 7, then 6 from 201 and 5 from 301.
 */
package com.dralavia.guessthepicture_geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeneralUtilTest {

    @Test
    public void gridSizeAndTilesFollowTheLevelBands() {
        int[] levels = {1, 30, 31, 100, 101, 200, 201, 300, 301, 680};
        int[] gridSizes = {5, 5, 6, 6, 7, 7, 7, 7, 7, 7};
        int[] tilesCounts = {5, 5, 6, 6, 7, 7, 6, 6, 5, 5};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(gridSizes[i], GeneralUtil.getGridSize(levels[i]));
            assertEquals(tilesCounts[i], GeneralUtil.getTilesCount(levels[i]));
        }
    }
}
