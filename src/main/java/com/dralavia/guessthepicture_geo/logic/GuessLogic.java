package com.dralavia.guessthepicture_geo.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralavia.guessthepicture_geo.LevelReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GuessLogic {

	public static final char[] GEORGIAN_LETTERS = new char[] { '\u10D0',
			'\u10D1', '\u10D2', '\u10D3', '\u10D4', '\u10D5', '\u10D6',
			'\u10D7', '\u10D8', '\u10D9', '\u10DA', '\u10DB', '\u10DC',
			'\u10DD', '\u10DE', '\u10DF', '\u10E0', '\u10E1', '\u10E2',
			'\u10E3', '\u10E4', '\u10E5', '\u10E6', '\u10E7', '\u10E8',
			'\u10E9', '\u10EA', '\u10EB', '\u10EC', '\u10ED', '\u10EE',
			'\u10EF', '\u10F0' };

	public static final int FIRST_LETTER_OF_ALPHABET = 1377;
	public static final int LAST_LETTER_OF_ALPHABET = 1414;

	private final Random rand;
	private Question currentQuestion;
	private int gridSize;
	private int remainingTiles;
	private int currentQuestionIndex = 1;
	private int totalLevelsCount;
	private int tablewordIndex = 0;
	private Tile[][] tilesArray;
	private final Activity activity;
	private char[] letters;

	private int removedLettersCount, openedTiles = 0;
	private int[] levelsPermutationArray;
	private BonusCategory bonusCategory;
	private boolean isSoundOn = true;

	private int[] tablewordIndexes;

	private char[] currentLetters;

	private boolean isDescriptionHelpUsed = false, isClearLettersHelpUsed = false,
					isFirstLetterHelpUsed = false, isSkipHintUsed = false, isGuessed,
					isTenTimesBonusUsed = false;

	private Wallet wallet;

	public boolean isTenTimesBonusUsed() {
		return isTenTimesBonusUsed;
	}

	public void setTenTimesBonusUsed(boolean isTenTimesBonusUsed) {
		this.isTenTimesBonusUsed = isTenTimesBonusUsed;
	}

	private static final int VARIATION_LETTERS = 14;

	/**
	 * Builds the game state for the main level set, or for a bonus category when category is
	 * non-null. The order matters: loadLevel must run before init, because init reads
	 * levelsPermutationArray and currentLetters. The wallet must exist before loadData writes
	 * coins into it. checkAndFixLetters runs last so it checks the letters restored from
	 * preferences rather than the fresh ones.
	 */
	public GuessLogic(Activity activity, String category) {
		this.activity = activity;
		rand = new Random();

		if (category != null) {
			this.bonusCategory = BonusCategory.valueBy(category);
		}

		loadLevel();

		wallet = new Wallet(Constants.DEFAULT_WALLET_COINS);
		init();
		loadData();
		checkAndFixLetters();

	}

	/**
	 * Resets all per-level state and reads the question at currentQuestionIndex through the
	 * permutation, so index 1 maps to levelsPermutationArray[0]. The answer may be at most
	 * VARIATION_LETTERS (14) characters long, or the copy into letters overflows.
	 */
	private void init() {
		isGuessed = false;
		isDescriptionHelpUsed = false;
		isClearLettersHelpUsed = false;
		isFirstLetterHelpUsed = false;
		isSkipHintUsed = false;
		isTenTimesBonusUsed= false;
		openedTiles = 0;
		System.out.println("__curr init() - currentQuestionIndex = "
				+ currentQuestionIndex);
		this.currentQuestion = LevelReader.readLevel(activity
				.getApplicationContext(),
				this.levelsPermutationArray[currentQuestionIndex - 1],
				currentQuestionIndex, bonusCategory);

		this.remainingTiles = currentQuestion.getAvailableTiles();

		this.gridSize = currentQuestion.getGridSize();
		this.tilesArray = new Tile[gridSize][gridSize];
		for (int i = 0; i < gridSize; i++) // row
		{
			for (int j = 0; j < gridSize; j++) // column
			{
				this.tilesArray[i][j] = new Tile(false, Constants.DEFAULT_ALPHA_CHANNEL_VALUE);
				this.tilesArray[i][j].setX(i);
				this.tilesArray[i][j].setY(j);
			}
		}

		// The first answer.length() slots hold the answer itself. The rest are random fillers, and
		// shuffleLetters mixes both groups at the end.
		letters = new char[VARIATION_LETTERS];
		tablewordIndexes = new int[currentQuestion.getAnswer().length()];
		tablewordIndex = 0;
		removedLettersCount = 0;

		int i = 0;
		for (; i < currentQuestion.getAnswer().length(); i++) {
			letters[i] = currentQuestion.getAnswer().charAt(i);
		}

		// Builds a weighted pool for the fillers. An alphabet letter absent from the answer goes
		// in 8 times, one present in the answer goes in 4 times, so the extra slots lean towards
		// letters that are not in the word.
		LinkedList<Character> allLetters = new LinkedList<Character>();
		for (int j = 0; j < currentLetters.length; j++) {
			switch (currentLetters[j]) {
			case 'à':
			case 'á':
			case 'â':
			case 'ã':
			case 'ä':
				if (!(currentQuestion.getAnswer().contains("a")
						|| currentQuestion.getAnswer().contains("à")
						|| currentQuestion.getAnswer().contains("á")
						|| currentQuestion.getAnswer().contains("â")
						|| currentQuestion.getAnswer().contains("ã")
						|| currentQuestion.getAnswer().contains("ä")))
					allLetters.add(currentLetters[j]);
				break;
			case 'è':
			case 'é':
			case 'ê':
			case 'ë':
				if (!(currentQuestion.getAnswer().contains("e")
						|| currentQuestion.getAnswer().contains("è")
						|| currentQuestion.getAnswer().contains("é")
						|| currentQuestion.getAnswer().contains("ê")
						|| currentQuestion.getAnswer().contains("ë")))
					allLetters.add(currentLetters[j]);
				break;
			case 'ó':
			case 'ô':
			case 'õ':
			case 'ö':
				if (!(currentQuestion.getAnswer().contains("o")
						|| currentQuestion.getAnswer().contains("ó")
						|| currentQuestion.getAnswer().contains("ô")
						|| currentQuestion.getAnswer().contains("õ") || currentQuestion
						.getAnswer().contains("ö")))
					allLetters.add(currentLetters[j]);
				break;
			case 'ù':
			case 'ú':
			case 'û':
			case 'ü':
				if (!(currentQuestion.getAnswer().contains("u")
						|| currentQuestion.getAnswer().contains("ù")
						|| currentQuestion.getAnswer().contains("ú")
						|| currentQuestion.getAnswer().contains("û") || currentQuestion
						.getAnswer().contains("ü")))
					allLetters.add(currentLetters[j]);
				break;
			case 'ÿ':
				if (!currentQuestion.getAnswer().contains("y"))
					allLetters.add(currentLetters[j]);
				break;
			case 'í':
			case 'î':
			case 'ï':
				if (!(currentQuestion.getAnswer().contains("i")
						|| currentQuestion.getAnswer().contains("í")
						|| currentQuestion.getAnswer().contains("î") || currentQuestion
						.getAnswer().contains("ï")))
					allLetters.add(currentLetters[j]);
				break;
			case 'ç':
				if (!(currentQuestion.getAnswer().contains("c")
						|| currentQuestion.getAnswer().contains("ç")))
					allLetters.add(currentLetters[j]);
				break;
			case 'ñ':
				if (!(currentQuestion.getAnswer().contains("n")
						|| currentQuestion.getAnswer().contains("ñ")))
					allLetters.add(currentLetters[j]);
				break;
			default:
				if (!currentQuestion.getAnswer().contains(
						currentLetters[j] + "")) {
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
				} else {
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
					allLetters.add(currentLetters[j]);
				}
			}
		}

		// Draws fillers without replacement. remove(int) drops by position, so each pool entry is
		// used at most once. With 33 letters the pool holds at least 132 entries, well over the 14
		// slots.
		while (i < VARIATION_LETTERS) {
			int randomIndex = rand.nextInt(allLetters.size());

			letters[i++] = allLetters.get(randomIndex);

			allLetters.remove(randomIndex);

		}
		shuffleLetters();

	}

	public Question getQuestion() {
		return currentQuestion;
	}

	/**
	 * This function opens tile with specific number of row and column.
	 *
	 * @param row
	 *            determines which row gets open.
	 * @param column
	 *            determines which column gets open.
	 * @return the result of the opening.
	 */
	public TileOpenState openTile(int row, int column) {
		// Returns one of the TileOpenState values. Only SUCCESS changes state: it opens the tile,
		// spends one of remainingTiles and counts it in openedTiles.
		if (row >= gridSize || row < 0 || column >= gridSize || column < 0) {
			return TileOpenState.OUT_OF_RANGE;
		}
		if (tilesArray[row][column].isOpen()) {
			return TileOpenState.CELL_ALREADY_OPENED;
		} else {
			if (remainingTiles <= 0) {
				return TileOpenState.NO_MORE_MOVES_AVAILABLE;
			} else {
				tilesArray[row][column].setOpen(true);
				remainingTiles--;
				openedTiles++;
				return TileOpenState.SUCCESS;
			}
		}
	}

	/**
	 * @param answer
	 *            - The answer submitted by the user.
	 * @return if The answer is correct or not.
	 */
	public boolean checkAnswer(String answer) {
		if (answer.equals(currentQuestion.getAnswer())) {
			isGuessed = true;
			return true;
		} else
			return false;
	}

	/**
	 * @return false if the player has finished all his questions
	 */
	public boolean nextQuestion() {

		// The last level is reached when currentQuestionIndex equals totalLevelsCount; the caller
		// gets false and the state is left unchanged.
		if(totalLevelsCount <= currentQuestionIndex){
			return false;
		}
		System.out.println("__curr nexQuestion() - currentQuestionIndex = "
				+ currentQuestionIndex);

		++currentQuestionIndex;
		init();
		return true;

	}

	/**
	 * Fewer opened tiles pay more. Under 3 tiles gives 3 coins, reaching getDefaultTiles() gives
	 * 1, and anything between gives 2. The default-tiles check comes first, so it wins when the
	 * default is below 3.
	 */
	public int calculateBonusCoins() {
		// opened at least the default number of tiles
		if (this.openedTiles >= this.currentQuestion.getDefaultTiles())
			return 1;
		// opened fewer than 3 tiles
		if (this.openedTiles < 3)
			return 3;
		return 2;
	}

	public int getCurrentLevelNumber() {
		return currentQuestionIndex;
	}

	/**
	 * @param row
	 * @param column
	 * @return true if the cell is open false otherwise.
	 */
	public boolean isCellOpen(int row, int column) {
		if (row >= gridSize || row < 0 || column >= gridSize || column < 0) {
			return false;
		}

		return tilesArray[row][column].isOpen();
	}

	/**
	 * Out-of-range cells read as alpha 0, and setCellAlpha ignores them, matching isCellOpen
	 * returning false.
	 */
	public int getCellAlpha(int row, int column) {
		if (row >= gridSize || row < 0 || column >= gridSize || column < 0) {
			return 0;
		}
		return tilesArray[row][column].getAlpha();
	}

	public void setCellAlpha(int row, int column, int alpha) {
		if (row >= gridSize || row < 0 || column >= gridSize || column < 0) {
			return;
		}
		tilesArray[row][column].setAlpha(alpha);
	}

	/**
	 *
	 * @return remaining tiles that can be open.
	 */
	public int getRemainingTiles() {
		return remainingTiles;
	}

	public char[] getCurrentQuestionLetters() {

		return letters;
	}

	/**
	 * Returns a list with all the tiles that aren't yet opened.
	 *
	 * @return the tiles that aren't yet opened.
	 */
	public List<Tile> getAllClosedTiles() {
		List<Tile> l = new ArrayList<Tile>();
		for (int i = 0; i < gridSize; i++) // row
		{
			for (int j = 0; j < gridSize; j++) // column
			{
				if (!tilesArray[i][j].isOpen()) {
					l.add(tilesArray[i][j]);
				}
			}
		}
		return l;
	}

	public boolean isGuessed() {
		return isGuessed;
	}

	
	/**
	 * 
	 * @return true if the desired amount of coins are collected
	 */
	public boolean canUseTileHint() {
		return wallet.getDecodedCoins() >= Wallet.COST_OF_TILE;
	}
	
	/**
	 * 
	 * @return true if the desired amount of coins are collected
	 */
	public boolean canUseFirstLetterHint() {
		return !isFirstLetterHelpUsed && wallet.getDecodedCoins() >= Wallet.COST_OF_FIRST_LETTER;
	}
	
	/**
	 * 
	 * @return true if the desired amount of coins are collected
	 */
	public boolean canUseClearLettersHint() {
		return !isClearLettersHelpUsed && wallet.getDecodedCoins() >= Wallet.COST_OF_CLEAR_LETTERS;
	}
	
	/**
	 * 
	 * @return true if the desired amount of coins are collected
	 */
	public boolean canUseSkipHint() {
		return !isGuessed && wallet.getDecodedCoins() >= Wallet.COST_OF_SKIP;
	}

	public Wallet getWallet() {
		return this.wallet;
	}
	
	/**
	 * 
	 * @return true if the desired amount of coins are collected
	 */
	public boolean canUseDescriptionHint() {
		return	wallet.getDecodedCoins() >= Wallet.COST_OF_DESCRIPTION;
	}

	/**
	 * This gets invoked when the user ads a new letter to his word.In other words, this should be used every time the
	 * user presses on a letter buttons to compose his word.
	 *
	 * @param index
	 *            the index of the letter
	 *
	 * @return status of the typing. Possible values defined in TypeState. if this method returns
	 *         TypeState.NO_SPACE then the user will need to delete a letter.
	 */
	public TypeState letterTyped(int index) {
		// it means no space there
		if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0)
			return TypeState.NO_SPACE;
		// it means that the letter is already used
		for (int i = 0; i < tablewordIndex; i++) {
			if (tablewordIndexes[i] == index)
				return TypeState.TYPE_ERROR;
		}

		// checking if this index is in the list of removed letters.
		if (tablewordIndex <= currentQuestion.getAnswer().length()) {
			boolean reTemplated = false;

			// A new letter fills the first hole before extending the word, so removing the middle
			// letter and typing again keeps the word's order.
			for (int i = 0; i < tablewordIndex; i++) {
				if (tablewordIndexes[i] == Constants.REMOVED_LETTER) {
					tablewordIndexes[i] = index;
					removedLettersCount--;
					reTemplated = true;
					break;
				}
			}

			if (!reTemplated) {
				tablewordIndexes[tablewordIndex++] = index;
			}

		} else
			return TypeState.TYPE_ERROR;
		Log.i("Removed = ", "" + removedLettersCount);
		if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0) {

			StringBuilder b = new StringBuilder();
			// Reached only with no holes, so every entry is a valid index into letters.
			for (int i : tablewordIndexes) {
				b.append(letters[i]);
			}
			if (checkAnswer(b.toString())) {
				return TypeState.WORD_GUESSED;
			} else {
				return TypeState.WRONG_WORD;
			}

		}
		return TypeState.TYPE_OK;
	}
	
	
	/**
	 * Rebuilds letters as the answer plus a few leftovers. newLen is answerLen+3 for answers of up
	 * to 7 letters and 10 for longer ones, so a 5-letter answer gives 8 letters and a 9-letter
	 * answer gives 10; an answer of more than 10 letters keeps just its own letters.
	 */
	public boolean useClearLettersHint(){
		
		if(canUseClearLettersHint()){
			wallet.buyClearLetters();
			
			int answerLen = getQuestion().getAnswer().length(),
					newLen = answerLen>7? Math.max(10, answerLen): answerLen + Constants.CLEARING_LETTERS_COUNT;
			char[] prevLetters = Arrays.copyOf(this.letters, this.letters.length);
			this.letters = new char[newLen];
			
			for (int i = 0; i < answerLen; i++) {
				this.letters[i] = currentQuestion.getAnswer().charAt(i);
			}
			
			// fill the remaining slots with previous letters that are not part of the answer
			int i = answerLen, mask = 0;
			// The outer loop repeats the scan of prevLetters whenever one pass yields too few
			// non-answer letters to reach newLen.
			while (i < newLen) {
			
				for (int j = 0; j < prevLetters.length && i< newLen; j++) {
				
					boolean usedByAnswer=false;
					for (int j2 = 0; j2 < answerLen; j2++) {
					
						if(prevLetters[j]==letters[j2] && (mask & 1<<j2) == 0){
							mask = mask | 1<<j2;
							usedByAnswer=true;
							break;
						}
					}
					if(!usedByAnswer){
						letters[i++] = prevLetters[j]; 
					}

				}
			
			}
			
			shuffleLetters();
			
			// The typed word is cleared because the old indexes point into the replaced array. If
			// the first-letter hint was used, its letter is locked again at slot 0.
			tablewordIndex = 0;
			removedLettersCount = 0;
			
			if(isFirstLetterHelpUsed){
				char firstLetter = getQuestion().getAnswer().charAt(0);
				for (int j = 0; j < letters.length; j++) {
					if (letters[j] == firstLetter) {
						tablewordIndexes[tablewordIndex++] = j;
						break;
					}
				}
			}
			isClearLettersHelpUsed = true;
			return true;
		}
		return false;
		
	}

	private void shuffleLetters() {
		// Fisher–Yates shuffle. Each j is drawn from 0..i, so every order is equally likely.
		for (int i = letters.length - 1; i >= 1; i--) {
			int j = rand.nextInt(i + 1);

			char letter = letters[j];
			letters[j] = letters[i];
			letters[i] = letter;
		}
	}

	/**
	 * Clears the typed word and places the first matching letter of the answer at slot 0.
	 * backspace and removeLetter then refuse to remove it.
	 */
	public boolean useFirstLettersHint() {
		if (canUseFirstLetterHint()) {
			wallet.buyFirstLetter();

			tablewordIndex = 0;
			removedLettersCount = 0;
			// open first letter
			char firstLetter = getQuestion().getAnswer().charAt(0);
			for (int i = 0; i < letters.length; i++) {
				if (letters[i] == firstLetter) {
					tablewordIndexes[tablewordIndex++] = i;
					break;
				}
			}

			isFirstLetterHelpUsed = true;
			return true;
		} else

			return false;
	}

	public boolean useDescriptionHint() {
		if (canUseDescriptionHint()) {
			wallet.buyDescription();
			isDescriptionHelpUsed = true;
			return true;
		}
		return false;
	}

	public boolean useSkipHint() {
		if (canUseSkipHint()) {
			wallet.buySkip();
			isGuessed =    true;
			isSkipHintUsed = true;
			// The answer is not entered into the word here; the level only counts as guessed
			// through isGuessed.
			return true;
		}
		return false;
	}

	public boolean useAddTileHint() {
		if (canUseTileHint()) {
			wallet.buyTile();
			remainingTiles++;
			return true;
		}
		return false;
	}
	
	public void openTileAfterWatchVideo(){
		this.remainingTiles++;
	}

	/**
	 * This method gets called when the backspace gets pressed
	 * 
	 * @return return true if success, false otherwise ;
	 **/
	public boolean backspace() {
		// Slot 0 cannot be deleted while the first-letter hint is used, since it holds the
		// revealed letter.
		if (tablewordIndex == 0) {
			return false;
		}
		if (tablewordIndex > 1) {
			tablewordIndex--;
			// a hole left behind by removeLetter no longer waits to be filled
			if (tablewordIndexes[tablewordIndex] == Constants.REMOVED_LETTER)
				removedLettersCount--;
			return true;

		} else if (tablewordIndex == 1) {
			if (!isFirstLetterHelpUsed) {
				// need to delete
				tablewordIndex--;
				if (tablewordIndexes[tablewordIndex] == Constants.REMOVED_LETTER)
					removedLettersCount--;
				return true;
			} else {
				// should not delete anything at all :)
				return false;
			}
		}
		return false;
	}

	public int getTablewordIndex() {
		return tablewordIndex;
	}

	public int[] getTablewordIndexes() {
		return tablewordIndexes;
	}

	public int getCoins() {
		return wallet.getDecodedCoins();
	}

	public boolean isDescriptionHintUsed() {
		return isDescriptionHelpUsed;
	}

	public boolean isFirstLetterHintUsed() {
		return isFirstLetterHelpUsed;
	}
	
	public boolean isClearLettersHintUsed(){
		return isClearLettersHelpUsed;
	}


	/**
	 * Restores a level in progress. Keys get the category name appended, so bonus categories and
	 * the main set keep separate progress. The coin and sound keys are shared by all sets.
	 */
	private void loadData() {
		final SharedPreferences prefs = activity.getApplicationContext()
				.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

		// here lets make the opened tiles
		long bitmap;

		String bitmapKey = Constants.TILES_BITMAP;
		String firstLetterKey = Constants.IS_USED_FIRST_LETTER;
		String clearLettersKey = Constants.IS_USED_CLEAR_LETTERS;
		String descriptionKey = Constants.IS_USED_DESCRIPTION;
		String remainingTilesKey = Constants.REMAINING_TILES;
		String levelLettersKey = Constants.LEVEL_LETTERS;
		String openedTilesKey = Constants.OPENED_TILES;

		if (bonusCategory != null) {
			bitmapKey = bitmapKey + bonusCategory.getCategory();

			firstLetterKey = firstLetterKey + bonusCategory.getCategory();
			clearLettersKey = clearLettersKey + bonusCategory.getCategory();
			descriptionKey = descriptionKey + bonusCategory.getCategory();
			remainingTilesKey = remainingTilesKey + bonusCategory.getCategory();
			levelLettersKey = levelLettersKey + bonusCategory.getCategory();
			openedTilesKey = openedTilesKey + bonusCategory.getCategory();
		}

		bitmap = prefs.getLong(bitmapKey, 0L);

		// Tile (i, j) is stored as bit gridSize*i+j of a long; with gridSize 4, row 2 column 3 is
		// bit 11. This only fits grids of up to 8x8, the 64 bits of a long.
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				long  k = gridSize*i+j;
				// k is the specific value we are checking here.
				if ((bitmap & 1L<<k) != 0) {
					Log.i("BIT O: ", i+" "+j+" "+k);
					tilesArray[i][j].setOpen(true);
					tilesArray[i][j].setAlpha(0);
				}
			}
			Log.i("BIT OT: ", ""+bitmap);
		}

		// Saved letters replace the ones init generated, so the player sees the same buttons after
		// a restart.
		String lettersArray = prefs.getString(levelLettersKey, null);
		if (lettersArray != null) {
			letters = new char[lettersArray.length()];
			for (int i = 0; i < letters.length; i++) {
				letters[i] = lettersArray.charAt(i);
			}
		}

		isFirstLetterHelpUsed = prefs.getBoolean(firstLetterKey, false);
		isClearLettersHelpUsed = prefs.getBoolean(clearLettersKey, false);
		isDescriptionHelpUsed = prefs.getBoolean(descriptionKey, false);

		// Needs the restored letters, so it must come after they are loaded, or slot 0 would point
		// into the generated array.
		if (isFirstLetterHelpUsed) {
			tablewordIndex = 0;
			char firstLetter = getQuestion().getAnswer().charAt(0);
			for (int i = 0; i < letters.length; i++) {
				if (letters[i] == firstLetter) {
					tablewordIndexes[tablewordIndex++] = i;
					break;
				}
			}
		}

		remainingTiles = prefs.getInt(remainingTilesKey, remainingTiles);

		int walletCoins = prefs.getInt(Constants.WALLET_COINS, wallet.getCoins());
		// Stored values below 100000 are XORed with the constant before being handed to the
		// wallet; larger values pass unchanged. The result is written back straight away through
		// saveWallet.
		walletCoins = walletCoins < 100000 ? walletCoins ^ Constants.ENCRYPTION_KEY : walletCoins;

		wallet.setCoins(walletCoins);
		wallet.saveWallet(activity.getApplicationContext());
		openedTiles = prefs.getInt(openedTilesKey, openedTiles);

		isSoundOn = prefs.getBoolean(Constants.IS_SOUND_ON, isSoundOn);
	}

	/**
	 * totalLevelsCount is 680 for the main set and the category's own count otherwise. Level order
	 * always comes from the shared shuffle key.
	 */
	private void loadLevel() {
		final SharedPreferences prefs = activity.getApplicationContext()
				.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

		totalLevelsCount = Question.GEORGIAN_LEVELS_COUNT;
		String levelNumberKey = Constants.LEVEL_NUMBER;

		if (this.bonusCategory != null) {
			levelNumberKey += this.bonusCategory.getCategory();
			totalLevelsCount = this.bonusCategory.getLevelsCount();
		}
		// A finished set stores the level after its last one; it reopens on its last level.
		currentQuestionIndex = Math.min(prefs.getInt(levelNumberKey, 1), totalLevelsCount);
		this.currentLetters = GuessLogic.GEORGIAN_LETTERS;

		long shuffleKey = prefs.getLong(Constants.SHUFFLE_KEY, 0);
		shuffleLevelsPermutationArray(shuffleKey);

	}

	/**
	 * Maps level numbers to question ids 1..680. The seed is stored in preferences, so every
	 * launch rebuilds the same order.
	 */
	private void shuffleLevelsPermutationArray(long shuffleKey) {
		levelsPermutationArray = new int[Question.GEORGIAN_LEVELS_COUNT];
		for (int i = 0; i < levelsPermutationArray.length; i++) {
			levelsPermutationArray[i] = i + 1;
		}

		// A player past level 1 with no stored key keeps the unshuffled order. Shuffling now would
		// change which question each saved level number points to.
		if (currentQuestionIndex > 1 && shuffleKey == 0)
			return;

		if (shuffleKey == 0) {
			shuffleKey = System.currentTimeMillis();
			final SharedPreferences prefs = activity.getApplicationContext()
					.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

			final SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(Constants.SHUFFLE_KEY, shuffleKey);
			editor.commit();
		}
		Random rand = new Random();
		rand.setSeed(shuffleKey);
		// shuffle the first 30 items
		for (int i = 29; i >= 0; i--) {
			int j = rand.nextInt(i + 1);

			int temp = levelsPermutationArray[j];
			levelsPermutationArray[j] = levelsPermutationArray[i];
			levelsPermutationArray[i] = temp;
		}
		// shuffle the next 10 items
		for (int i = 39; i >= 30; i--) {
			int k = rand.nextInt(10) + 30;
			int temp = levelsPermutationArray[k];
			levelsPermutationArray[k] = levelsPermutationArray[i];
			levelsPermutationArray[i] = temp;
		}
		// shuffle next 10 items
		for (int i = 49; i >= 40; i--) {
			int k = rand.nextInt(10) + 40;
			int temp = levelsPermutationArray[k];
			levelsPermutationArray[k] = levelsPermutationArray[i];
			levelsPermutationArray[i] = temp;
		}
		// shuffle all others
		for (int i = levelsPermutationArray.length - 1; i >= 50; i--) {
			int j = rand.nextInt(levelsPermutationArray.length - 50) + 50;
			int temp = levelsPermutationArray[j];
			levelsPermutationArray[j] = levelsPermutationArray[i];
			levelsPermutationArray[i] = temp;
		}

		System.out.println("permutation is = " + Arrays.toString(levelsPermutationArray));

	}

	public int getTotalLevelsCount() {
		return this.totalLevelsCount;
	}

	public void saveState() {

		final SharedPreferences prefs = activity.getApplicationContext()
				.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = prefs.edit();

		String levelNumberKey = Constants.LEVEL_NUMBER;
		String bitmapKey = Constants.TILES_BITMAP;
		String firstLetterKey = Constants.IS_USED_FIRST_LETTER;
		String clearLettersKey = Constants.IS_USED_CLEAR_LETTERS;
		String descriptionKey = Constants.IS_USED_DESCRIPTION;
		String remainingTilesKey = Constants.REMAINING_TILES;
		String levelLettersKey = Constants.LEVEL_LETTERS;
		String openedTilesKey = Constants.OPENED_TILES;

		if (bonusCategory != null) {
			levelNumberKey = levelNumberKey + bonusCategory.getCategory();
			bitmapKey = bitmapKey + bonusCategory.getCategory();
			firstLetterKey = firstLetterKey + bonusCategory.getCategory();
			clearLettersKey = clearLettersKey + bonusCategory.getCategory();
			descriptionKey = descriptionKey + bonusCategory.getCategory();
			remainingTilesKey = remainingTilesKey + bonusCategory.getCategory();
			levelLettersKey = levelLettersKey + bonusCategory.getCategory();
			openedTilesKey = openedTilesKey + bonusCategory.getCategory();
		}

		// After a correct guess the per-level state is reset for the next level: tiles closed,
		// hints cleared, move and opened-tile counts left to the next question's defaults and
		// letters removed. The next level index is stored, so a restart opens the following question.
		if (isGuessed) {
			editor.putLong(bitmapKey, 0L);
			editor.putBoolean(firstLetterKey, false);
			editor.putBoolean(clearLettersKey, false);
			editor.putBoolean(descriptionKey, false);

			editor.remove(remainingTilesKey);
			editor.remove(openedTilesKey);
			editor.putInt(Constants.WALLET_COINS, wallet.getCoins());

			System.out.println("__curr saveState() - currentQuestionIndex guessed = " + currentQuestionIndex);
			editor.putInt(levelNumberKey, currentQuestionIndex + 1);

			// Marks a bonus category as completed once its last level is guessed, stored under the
			// bare category name.
			if(bonusCategory!=null && (currentQuestionIndex >= bonusCategory.getLevelsCount()))
				editor.putString(bonusCategory.getCategory(), PackageState.COMPLETED.name());
			
			editor.putString(levelLettersKey, null);
			editor.putBoolean(Constants.IS_SOUND_ON, isSoundOn);

			editor.commit();
		} else {
			// here lets make the opened tiles
			long bitmap = 0;
			for (int i = 0; i < gridSize; i++) {
				for (int j = 0; j < gridSize; j++) {
					if (tilesArray[i][j].isOpen()) {
						long  k = gridSize*i+j;
						Log.i("BIT S: ", i+" "+j+" "+k);
						bitmap = bitmap | 1L<<k;

					}
				}
			}
			Log.i("BIT ST: ", ""+bitmap);
			editor.putLong(bitmapKey, bitmap);
			editor.putBoolean(firstLetterKey, isFirstLetterHelpUsed);
			editor.putBoolean(clearLettersKey, isClearLettersHelpUsed);
			editor.putBoolean(descriptionKey, isDescriptionHelpUsed);
			
			editor.putInt(remainingTilesKey, remainingTiles);
			editor.putInt(Constants.WALLET_COINS, wallet.getCoins());

			System.out.println("__curr saveState() - currentQuestionIndex = " + currentQuestionIndex);
			editor.putInt(levelNumberKey, currentQuestionIndex);
			editor.putString(levelLettersKey, new String(letters));
			editor.putBoolean(Constants.IS_SOUND_ON, isSoundOn);
			editor.putInt(openedTilesKey, openedTiles);
			editor.commit();
		}
	}

	/**
	 * targetIndex is a slot in the typed word. Removing the last slot just shortens the word.
	 * Removing an earlier slot leaves a -1 hole that letterTyped fills next.
	 * REMOVED_FROM_WRONG_ANSWER is returned when the word was full, so it had already been judged.
	 */
	public RemoveState removeLetter(int targetIndex) {
		// this means that we can not delete the first lettter because its
		// opened..
		if (targetIndex == 0 && isFirstLetterHelpUsed)
			return RemoveState.UNAVAILABLE;
		if (targetIndex < tablewordIndex) {
			// alright, so this means that this characther is available

			if(tablewordIndexes[targetIndex] == Constants.REMOVED_LETTER)
				return RemoveState.UNAVAILABLE;
			
			if (targetIndex == tablewordIndex - 1) {
				if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0) {
					// it is wrong word, lets remove the last character
					tablewordIndex--;

					return RemoveState.REMOVED_FROM_WRONG_ANSWER;
				} else {

					tablewordIndex--;
					return RemoveState.OK;
				}
			} else {
				// mark this one as deleted so that when the new character is
				// selected, it will automatically take the first deleted word.
				tablewordIndexes[targetIndex] = Constants.REMOVED_LETTER;

				// this means that we wantt to delete the word at this stage and
				// replace it.
				if (tablewordIndex == tablewordIndexes.length && removedLettersCount == 0) {
					removedLettersCount++;
					return RemoveState.REMOVED_FROM_WRONG_ANSWER;
				} else {
					removedLettersCount++;
					return RemoveState.OK;
				}
			}

		} else {
			return RemoveState.UNAVAILABLE;
		}
	}

	public boolean isSoundOn() {
		return isSoundOn;
	}

	public void setSoundOn(boolean isSoundOn) {
		this.isSoundOn = isSoundOn;
	}

	/**
	 * Checks that letters contains every answer character, each slot used for only one answer
	 * character. If any is missing, the whole level is regenerated through init.
	 */
	void checkAndFixLetters() {
		boolean[] mask = new boolean[letters.length];

		String answer = getQuestion().getAnswer();
		Log.i("Question ", getQuestion().getResID());
		Log.i("Question ", getQuestion().getAnswer());
		for (int i = 0; i < answer.length(); i++) {
			boolean found = false;
			for (int j = 0; j < letters.length; j++) {
				if (letters[j] == answer.charAt(i) && !mask[j]) {
					found = true;
					mask[j] = true;
					break;
				}
			}
			if (!found) {
				makeNewLetters();
				return;
			}
		}

	}

	private void makeNewLetters() {

		init();

	}

	public void addCoins(int coins) {
		this.wallet.addCoins(coins);
	}

}
