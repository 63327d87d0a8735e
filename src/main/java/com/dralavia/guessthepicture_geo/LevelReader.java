/*
 * Builds one Question from a level text file in the assets. The first line of the file is the
 * image id and the second is the answer. Grid size and tile count come from the difficulty for
 * normal levels and from the category for bonus levels.
 */
package com.dralavia.guessthepicture_geo;

import android.content.Context;
import android.util.Log;

import com.dralavia.guessthepicture_geo.logic.BonusCategory;
import com.dralavia.guessthepicture_geo.logic.Question;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LevelReader {
	
	private static final String TAG = "my_tag";
	
	public static Question readLevel(Context context, int index, int difficulty, BonusCategory category) {
		
		// For example, index 12 with no category reads "levels/12.txt", and with a category it
		// reads "levels/bonus/<category>/12.txt".
		String path = "";
		if(category != null) {
			path = "levels/" + "bonus" + "/" + category.toString() + "/" + index + ".txt";
		} else {
			path = "levels" + "/" + index + ".txt";
		}
		Log.d(TAG, "path = "+path);
		InputStreamReader stream = null;
		
		try {
			stream = new InputStreamReader(context.getAssets().open(path));
		} catch (IOException e) {
			Log.i("Path = ",path);
			e.printStackTrace();
			// A missing or unreadable file gives null, so callers must check for it.
			return null;
		}
		
		BufferedReader reader = new BufferedReader(stream);
		
		String resID = null;
		String answer = null;
		String description = null;
		int tilesCount = 0;
		// Bonus levels keep this default grid of 7, since only normal levels replace it from the
		// difficulty.
		int gridSize = 7;
		
		try {
			resID = reader.readLine().trim();
			
			answer = reader.readLine().trim();
			description = "";
			if (category == null) {
				gridSize = GeneralUtil.getGridSize(difficulty);
				tilesCount = GeneralUtil.getTilesCount(difficulty);
			} else {
				// Bonus categories whose name starts with "cartoon" get 7 tiles and all others get
				// 6.
				if (category.getCategory().startsWith("cartoon")) {
					tilesCount = 7;
				} else {
					tilesCount = 6;
				}
			}
			
		} catch (IOException e) {
			// A read failure still builds a Question, with grid size 0 and whatever fields were
			// read before the error.
			gridSize = 0;
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Question question = new Question(resID,answer,description,tilesCount,gridSize);
	
		
		return question;
	
	}
}
