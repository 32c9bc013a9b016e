/*
 * Gives connections the service's binder typed as IManage.
 */
package valroza.com.content;

import android.os.Binder;
import android.os.IBinder;

/**
 * The service's binder; the service runs in the app's own process, so the binder that a
 * connection gets is the object itself.
 */
public abstract class ManageStub extends Binder implements IManage {

	/**
	 * A null binder comes back null; a binder that is not an IManage throws ClassCastException.
	 */
	public static IManage asInterface(IBinder binder) {
		return (IManage) binder;
	}
}
