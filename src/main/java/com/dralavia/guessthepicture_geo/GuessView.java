/*
 * Shows a square question picture covered by a grid of tiles and turns taps into tile openings on
 * the shared GuessLogic. The activity must call setActivity and setGame before the first layout,
 * because onSizeChanged loads the picture from assets and then calls updateDimensions to size the
 * cells and the tile bitmaps. onDraw and onTouch both lock on the game object, so a redraw never
 * sees tile state that is half updated. When no moves remain, taps either move a rewarded-video
 * icon or start the ad, and callOnTouchForLastTile opens the tile the icon sits on.
 */
package com.dralavia.guessthepicture_geo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dralavia.guessthepicture_geo.logic.Constants;
import com.dralavia.guessthepicture_geo.logic.GuessLogic;
import com.dralavia.guessthepicture_geo.logic.TileOpenState;

import java.io.IOException;
import java.io.InputStream;

public class GuessView extends View implements View.OnTouchListener {
	
	private Paint paint;
	private Bitmap image;
	private Bitmap tileImage;
	private Bitmap watchVideoImage;
	
	private int imageSize; /* px */
	private int cellSize; /* px */
	private int cellsOnTheRow;
	private int widthMargin; /* px */
	private int heightMargin; /* px */
	
	private GamePlayActivity activity;
	private Context context;

	/**
	 * Grid cell indices, not pixels; onDraw turns them into pixels as margin plus index times
	 * cellSize.
	 */
	private int videoIconX, videoIconY;
	/**
	 * Set through the setter or by onTouch on every second tap that finds no moves left; onDraw
	 * and onTouch both read it.
	 */
	private boolean needToShowAdIcon = false;
	
	public GuessView(Context context) {
		super(context);
		this.context = context;
		
		paint = new Paint();
		this.setOnTouchListener(this);
	}

	public GuessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		paint = new Paint();
		this.setOnTouchListener(this);
	}

	public GuessView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		
		paint = new Paint();
		this.setOnTouchListener(this);
	}
	
	private GuessLogic game;
	
	/**
	 * Keeps onSizeChanged from rewriting the layout params after the first size change.
	 */
	private boolean mNewSize = false;
	
	public void setNeedToShowAdIcon(boolean needToShowAdIcon){
		this.needToShowAdIcon = needToShowAdIcon;
	}
	
	public void setGame(GuessLogic game) {
		this.game = game;
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		Log.i("size_changed ", "");
		
		// The picture is a square as large as the shorter side, e.g. w=1080, h=1500 gives 1080
		// with margins 0 and 210, which centers it.
		imageSize = w > h ? h : w;
		Log.i("image ", imageSize + "");
		
		if(!mNewSize) {
			getLayoutParams().width = imageSize;
			getLayoutParams().height = imageSize;
			mNewSize = true;
		}
		widthMargin = (w - imageSize)/2;
		heightMargin = (h - imageSize)/2;

		// Needs game and activity to be set already, since both are used here without a check.
		String resID = game.getQuestion().getResID();
		image = getBitmapFromAsset(activity,resID);
		image = Bitmap.createScaledBitmap(image, imageSize, imageSize, true);
		
		updateDimensions();
	}
	
	/**
	 * Counts taps that find no moves left, starting at 1, so the first such tap makes it 2 and
	 * places the ad icon, and every second tap after that moves the icon.
	 */
	private int counter =1;
	@Override
	public void onDraw(Canvas canvas) {
		
		// The picture is drawn first at full alpha so the tiles drawn after it cover it.
		paint.setAlpha(Constants.DEFAULT_ALPHA_CHANNEL_VALUE);
		canvas.drawBitmap(image, widthMargin, heightMargin, paint);
		
		if(game != null){
			synchronized (game) {
				for(int i = 0; i < cellsOnTheRow; i++)
					for(int j = 0; j < cellsOnTheRow; j++) {
						
						// Closed tiles are opaque; open tiles use the alpha the game keeps per
						// cell, which lets an opened tile fade instead of vanishing at once.
						if(!game.isCellOpen(i, j))
							paint.setAlpha(Constants.DEFAULT_ALPHA_CHANNEL_VALUE);
						else
							paint.setAlpha(game.getCellAlpha(i, j));
						
						canvas.drawBitmap(tileImage, widthMargin + i*cellSize, heightMargin + j*cellSize, paint);
					}
				
				if(needToShowAdIcon){
					System.out.println("VideoHint_ needToShowAdIcon");
					canvas.drawBitmap(watchVideoImage, widthMargin + videoIconX * cellSize, heightMargin + videoIconY * cellSize, paint);
				}
			} /* end of synchronized */
		}
	} /* end of onDraw */
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		// Once the picture is guessed, any touch event, not only a press, moves on to the
		// transition.
		if(game.isGuessed()) {
			activity.startGuessViewTransition();
			return true;
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// Pixel to cell index by truncating division, e.g. widthMargin 0, cellSize 154, touch
			// at x=400 gives column 2.
			int x = (int) ((event.getX() - widthMargin) / cellSize);	
			int y = (int) ((event.getY() - heightMargin) / cellSize);	
			Log.i("Touched : ", "x = " + x + " y = " + y);		
			
			// Same lock as onDraw, so opening a tile and the redraw it triggers do not interleave.
			synchronized (game) {
				TileOpenState state = game.openTile(x, y);
				if(state==TileOpenState.NO_MORE_MOVES_AVAILABLE){
                    // With the icon shown and an ad loaded, a tap on the icon's cell plays the ad,
                    // and a tap elsewhere moves the icon there.
                    if(needToShowAdIcon && activity.isRewardedHandMadeMediationAdReady()){
                        // a second tap on the video icon plays the rewarded ad
                        if(videoIconX == x && videoIconY == y) {
                            activity.playRewardedHandMadeMediationAd(RewardType.TILE);
                        } else {
                            videoIconX = x;
                            videoIconY = y;
                        }
                    } else {
                        activity.disturbTileImage();
                        if (game.isSoundOn())
                            SoundManager.getSoundManager(getContext()).playNoTilesRemainingSound();
                    }
					
					// This runs after the branch above, so on an even count the icon is placed on
					// the tapped cell even if the branch just moved it.
					counter++;
					if(counter % 2 == 0){
						needToShowAdIcon = true;
	                    videoIconX = x;
	                    videoIconY = y;
						System.out.println("VideoHint_ videoIconX = " + videoIconX);
						System.out.println("VideoHint_ videoIconY = " + videoIconY);
					}
					
					invalidate();
                }
					
				// A new TileAnimation runs for each opened tile; the info pane is refreshed so it
				// matches the new tile count.
				if(state==TileOpenState.SUCCESS) {
					TileAnimation tileAnimation = new TileAnimation(x, y, game, this);
					tileAnimation.start();
					activity.updateInfoPane();
					invalidate();
				}
				
				return true;
			} /* end of synchronized */
		}
		return true;
	}
	
	public void updateDimensions() {
		cellsOnTheRow = game.getQuestion().getGridSize();
		// Integer division, so 1080 px with a 7-cell row gives 154 px cells that cover 1078 px;
		// any leftover pixels stay uncovered at the right and bottom.
		cellSize = imageSize / cellsOnTheRow;

		// The tile and icon bitmaps are decoded again and scaled to the cell size, so this must
		// run again whenever the grid size or imageSize changes.
		tileImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.question);
		tileImage = Bitmap.createScaledBitmap(tileImage, cellSize, cellSize, true);
		
		watchVideoImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_icon);
		watchVideoImage = Bitmap.createScaledBitmap(watchVideoImage, cellSize, cellSize, true);
	}
	
	/**
	 * Reuses the imageSize from the last onSizeChanged, so it only works after the first layout.
	 */
	public void updateQuestionImage() {
		String resID = game.getQuestion().getResID();
		image = getBitmapFromAsset(activity,resID);
		image = Bitmap.createScaledBitmap(image, imageSize, imageSize, true);
		invalidate();
	}
	
	/**
	 * Reads "images/" plus the resource id from the app assets; on an IOException it logs and
	 * returns null.
	 */
	private static Bitmap getBitmapFromAsset(final GamePlayActivity activity,final String resID)
	{
	    AssetManager assetManager = activity.getApplicationContext().getAssets();
	    String newPath = "images/" + resID;
	    InputStream istr = null;
	    Bitmap bitmap = null;
	    
	    System.out.println("__curr  path = " + newPath);
	    try {
	        istr = assetManager.open(newPath);
	        bitmap = BitmapFactory.decodeStream(istr);
	    } catch (final IOException e) {
	    	Log.i("getbitmap :",e.toString());
			GuessView.trackAnything(activity, "Exception", newPath, e.toString(), 1);
	    }
	    // The stream is closed in its own try so a failure while closing does not hide the decoded
	    // bitmap.
	    try {
	    	if (istr != null)
	    		istr.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	    return bitmap;
	}

	public void setActivity(GamePlayActivity activity) {
		this.activity = activity;
	}

	public static void trackAnything(GamePlayActivity activity,final String category,final String action,final String label,final int value) {
	}

	/**
	 * Opens the cell under the stored icon position directly, without going through onTouch, then
	 * animates and redraws it.
	 */
	public void callOnTouchForLastTile() {
		game.openTile(videoIconX, videoIconY);
		TileAnimation tileAnimation = new TileAnimation(videoIconX, videoIconY, game, this);
		tileAnimation.start();
		invalidate();		
	}

}
