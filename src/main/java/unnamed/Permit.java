package unnamed;

/**
 * A handle to a permit acquired from a RateLimiter. 
 */
public interface Permit {
	/**
	 * Must be called exactly once per acquired permit.
	 */
	void release();
	
	void setInfo(String info);
	String getInfo();
}
