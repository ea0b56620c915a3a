import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * A list of sprites, kept in a Vector.
 */
final class SpriteList {
	private final Vector sprites = new Vector();

	void add(Sprite sprite) {
		sprites.addElement(sprite);
	}

	Sprite get(int index) {
		return (Sprite) sprites.elementAt(index);
	}

	int size() {
		return sprites.size();
	}

	void removeAt(int index) {
		// Later sprites move down one index, so a loop removing by index must not step past the
		// next one.
		sprites.removeElementAt(index);
	}
}
