package com.fenlavex.moyAnimated;

/**
 * The answer to a yes/no dialog the Communicator shows.
 */
public interface ConfirmInterface {
	public void yes();
	public void no();
}
