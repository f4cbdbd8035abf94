/*
 * Three comment targets, each carrying the fixed number returned by showTypeNumber: 1, 2 or 3.
 */
package cn.net.normezo.eng;

public enum CommentType {

	POST(1),
	JEWELRY(2),
	BRAND(3);

	private int type_number;

	CommentType(int type) {
		this.type_number = type;
	}

	public int showTypeNumber() {
		return type_number;
	}

}
