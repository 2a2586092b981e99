// Stand-in for the AdColony reward (com.jirbo.adcolony): only whether it was earned.
package com.jirbo.adcolony;

/**
 * Lacks the real reward's amount and name.
 */
public class AdColonyV4VCReward {
	private final boolean success;

	AdColonyV4VCReward(boolean success) {
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}
