/*
 * Mutable data holder shaped like Category plus an int hits field, except that count is long and
 * lastupdate is a String; each setter stores its argument as given.
 */
package valroza.com.model;

public class Spec extends BaseModel {
	private long count;
	private int hits;
	private String icon;
	private int id;
	/**
	 * Kept as text; nothing here parses or checks its format.
	 */
	private String lastupdate;
	private String name;

	/**
	 * Leaves hits, id and count at 0 and every String at null.
	 */
	public Spec() {

	}

	public long getCount() {
		return count;
	}

	public int getHits() {
		return hits;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public String getName() {
		return name;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}

	public void setName(String name) {
		this.name = name;
	}

}
