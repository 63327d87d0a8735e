package com.dralavia.guessthepicture_geo;

//Enum for determining the type of the reward which is awarded
@SuppressWarnings("JavaDoc")
public enum RewardType {
    /**
     * Kinds of reward that can be awarded: coins or a tile.
     */
    COINS, TILE
}
