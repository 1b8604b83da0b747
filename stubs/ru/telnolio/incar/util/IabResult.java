/*
 * Stand-in for the in-app billing helper (a billing service): the outcome of one store call.
 */
package ru.telnolio.incar.util;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (" + response + ")";
	}
}
