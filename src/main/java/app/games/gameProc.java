/*
 * A plain holder of public fields with no methods or logic of its own; whichever code fills and
 * reads it decides which fields a given command uses and what their values mean.
 */
package app.games;

import app.platform.tools.myPrefs;

///  gameProc
///
///  The data handed from gameEngine to a game's engine with each command, and its answers.
///////////////////////////////////////////////////////////////////////////////////////////////////
public class gameProc
{
	/**
	 * Every field starts at Java's default of 0, false or null, so a caller must set any array or
	 * the prefs before code that reads them runs.
	 */
	public int			action;
	public int			x;
	public int			y;
	public int			count;
	public int			whatData;
	public int			whatValue;
	public int			userData;
	public int			userData1;
	public int			userData2;
	public int			variation;
	public int			numMovesAdjust;
	public int			curScore;
	public int			maxScore;
	public int			mouseX;
	public int			mouseY;

	public byte			modifier;
	public byte			bestPos;
	public byte			cardIndex;
	public byte			resultByte;

	public boolean		clickUp;
	public boolean		queryUser;
	public boolean		doingSetData;
	public boolean		result;
	public boolean		trueUndoElseRedo;
	public boolean		easy;
	public boolean		autoPlay;
	public boolean		playFromFoun;
	public boolean		autoFlip;
	public boolean		gameWon;
	public boolean		gameLost;
	public boolean		usesEasy;
	public boolean		usesAutoPlay;
	public boolean		canEditGame;
	public boolean		usesPlayFromFoun;
	public boolean		usesAutoFlip;

	/**
	 * The arrays and the prefs are held by reference, so the code that fills them and the code
	 * that reads this object see the same array or prefs.
	 */
	public byte[]		cardArray;
	public int[]		moveXY;
	public int[]		xy;
	public boolean[]	noDrop;
	public String		text;
	public myPrefs		prefs;
}
