/*
 * Fades cell (x, y) of GuessLogic to transparent: the constructor starts a 1275 ms timer, and each
 * roughly 5 ms tick, while locked on logic, sets the alpha to remaining ms divided by 5 (1275
 * gives 255, 640 gives 128) and asks the view to redraw; onFinish sets the alpha to 0.
 */
package com.dralavia.guessthepicture_geo;

import android.os.CountDownTimer;
import android.view.View;

import com.dralavia.guessthepicture_geo.logic.GuessLogic;

@SuppressWarnings("FieldCanBeLocal")
public class TileAnimation extends CountDownTimer {
    private int x, y;
    private GuessLogic logic;
    private View view;

    public TileAnimation(int x, int y, GuessLogic logic, View view) {
        super(1275, 5);
        this.x = x;
        this.y = y;
        this.logic = logic;
        this.view = view;

        start();
    }

    @Override
    public void onFinish() {

        synchronized (logic) {
            logic.setCellAlpha(x, y, 0);
            view.postInvalidate();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        synchronized (logic) {
            int alphaValue = (int)(millisUntilFinished/5l);
            logic.setCellAlpha(x, y, alphaValue);
            view.postInvalidate();
        }
    }
}
