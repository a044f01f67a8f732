/*
 * Reports the outcome of a billing operation along with its message.
 */
package jp.co.mitenex.voicesupplement.iab.util;

/** 課金処理の結果 */
public interface IResult {
	boolean isSuccess();
	boolean isFailure();
	String getMessage();
}
