/*
 * Mutable data holder for a category, with private fields and matching getters and setters that
 * store values unchanged, with no checks or derived values.
 */
package valroza.com.model;

public class Category extends BaseModel {
	/**
	 * Unless set, count and id stay 0, and icon and name stay null.
	 */
	private int count;
	/**
	 * icon地址
	 */
	private String icon;
	/**
	 * 分类id
	 */
	private int id;
	/**
	 * 最后更新时间
	 */
	private long lastupdate;
	/**
	 * 分类名称
	 */
	private String name;

	public Category() {
		super();
	}

	public int getCount() {
		return count;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returned as a raw long with no unit conversion; a value that was never set reads 0.
	 */
	public long getLastupdate() {
		return lastupdate;
	}

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	public void setName(String name) {
		this.name = name;
	}

}
