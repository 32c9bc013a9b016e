/*
 * Common empty superclass for every model type; it holds no state or behaviour.
 */
package valroza.com.model;

public class BaseModel{
	public BaseModel(){
		super();
	}
}
