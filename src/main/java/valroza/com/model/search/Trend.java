/*
 * Pairs a name with an int trend value; both are stored and returned exactly as set, with no
 * checks.
 */
package valroza.com.model.search;

import valroza.com.model.BaseModel;

public class Trend extends BaseModel {
	private String name;
	
	private int trend;
	
	public Trend() {
		
	}

	public String getName() {
		return name;
	}

	public int getTrend() {
		return trend;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTrend(int trend) {
		this.trend = trend;
	}
}
