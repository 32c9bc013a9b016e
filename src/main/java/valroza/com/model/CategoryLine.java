/*
 * Holds one grid row as a left and right Category pair, each settable and readable, with no logic
 * of its own.
 */
package valroza.com.model;

/**
 * One row of the category grid: two categories, the right one null in a half row.
 */
public class CategoryLine extends BaseModel {
	private Category left;
	private Category right;

	public Category getLeft() {
		return left;
	}

	public Category getRight() {
		return right;
	}

	public void setLeft(Category left) {
		this.left = left;
	}

	public void setRight(Category right) {
		this.right = right;
	}
}
