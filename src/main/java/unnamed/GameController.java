package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the world, the screens, the menu and the tips call on the game.
 */
public interface GameController {
	int getState();
	void setState(int state);
	void runScript(int block, boolean b);
	boolean isScriptRunning();
	void stopScript();
	void pauseScript();
	void resumeScript();
	void onScriptEnd();
	void startNewGame();
	void loadGame(int slot);
	void saveGame();
	void autoRecord();
	void returnToMenu();
	void paintMoreGames(Graphics g);
}
