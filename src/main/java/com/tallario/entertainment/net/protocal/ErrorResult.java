/*
 * Holds one public error string and has no behavior.
 */
package com.tallario.entertainment.net.protocal;

public class ErrorResult {
	public String error;
}
