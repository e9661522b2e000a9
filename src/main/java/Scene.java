import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game that MainCanvas updates, paints and hands the input to.
 */
interface Scene {

	void update(long elapsed);

	void paint(Graphics g);

	void onKeyPressed();

	void onKeyReleased();

	void onPointerPressed(int x, int y);

	void onPointerReleased(int x);

	void onHide();
}
