/*
 * A Permit tied to the RateLimiter that issued it. It records the stack trace at creation and an
 * info string, and release hands it back to that owner.
 */
package unnamed;

import org.apache.commons.lang3.exception.ExceptionUtils;

class PermitHandle implements Permit {
	final RateLimiter owner;
	public String info;
	public String stackTrace;
	
	PermitHandle(RateLimiter owner) {
		this.owner = owner;
		this.stackTrace = ExceptionUtils.getStackTrace(new RuntimeException());;
	}
	
	@Override
	public void release() {
		owner.releasePermit(this);
	}

	@Override
	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String getInfo() {
		return info;
	}
}
