/*
 * Holds one picture question: the resource name, the answer text, an optional description and the
 * tile counts for its grid. availableTiles can be changed through setAvailableTiles, while
 * defaultTiles keeps the constructor's starting value.
 */
package com.dralavia.guessthepicture_geo.logic;

import android.util.Log;

public class Question {
	public static final int GEORGIAN_LEVELS_COUNT = 680;
	private String resID;
	private String answer;
	private String description;
	private int availableTiles;
	private int defaultTiles;
	private int gridSize;

	/**
	 * answer must not be null, because the log call reads answer.length() and would throw
	 * NullPointerException.
	 */
	public Question(String resID, String answer, String description, int availableTiles, int gridSize) {
		super();
		this.resID = resID;
		this.answer = answer;
		this.description = description;
		this.availableTiles = availableTiles;
		// Captured once here; no method changes it afterwards.
		defaultTiles = availableTiles;
		this.gridSize = gridSize;
		Log.i("Answer = ",answer+" "+answer.length());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAvailableTiles() {
		return availableTiles;
	}

	public void setAvailableTiles(int availableTiles) {
		this.availableTiles = availableTiles;
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

	public String getResID() {
		return resID;
	}

	public void setResID(String resID) {
		this.resID = resID;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getDescription() {
		return description;
	}

	public int getDefaultTiles() {
		return defaultTiles;
	}
}
