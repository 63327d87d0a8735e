package com.dralavia.guessthepicture_geo.logic;

/**
 * One cell of the grid that covers the picture: its place, whether it is opened and its alpha.
 */
public class Tile {
	private int x;
	private int y;
	private boolean open;
	private int alpha;

	/**
	 * Only the open state and alpha are set here; x and y stay 0 until their setters are called.
	 */
	public Tile(boolean open, int alpha) {
		this.open = open;
		this.alpha = alpha;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
