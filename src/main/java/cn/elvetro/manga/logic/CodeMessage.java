/*
 * Pairs a numeric code with a message, both set by the constructor.
 */
package cn.elvetro.manga.logic;

public final class CodeMessage {
	public int code;
	public String message;

	public CodeMessage(int errorCode, String errorMsg){
		code = errorCode;
		message = errorMsg;
	}
}
