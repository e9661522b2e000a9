/**
 * One rooftop column of the run.
 */
final class Column {
	private int height; // in tiles
	private int solid;  // 0 is a gap
	private int top;    // y of the roof
	private int type;   // index into the column images

	void set(int height, int solid, int top, int type) {
		this.height = height;
		this.solid = solid;
		this.top = top;
		this.type = type;
	}

	int getHeight() {
		return height;
	}

	int getSolid() {
		return solid;
	}

	int getTop() {
		return top;
	}

	int getType() {
		return type;
	}
}
