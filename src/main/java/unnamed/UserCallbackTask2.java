/*
 * Runs once an ErrorAwareTask has finished its work: when hasError is false it passes the stored
 * user to onSuccess, and otherwise it hands the exception from getException to onError.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.function.Consumer;

class UserCallbackTask2 extends ErrorAwareTask
{
    final Function onSuccess;
    final DatabaseUser user;
    final Consumer onError;
    final MongoUserManager manager;
    
	UserCallbackTask2(MongoUserManager manager, Function onSuccess, DatabaseUser user, Consumer onError)
	{
	    this.manager = manager;
		this.onSuccess = onSuccess;
		this.user = user;
		this.onError = onError;
	}
	
	@Override
	public void run()
	{
		if (! hasError()) {
			onSuccess.apply(user);
		} else {
			onError.accept(getException());
		}
	}
}
