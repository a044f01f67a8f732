/*
 * Gives the item id of a completed purchase to billing callbacks.
 */
package jp.co.mitenex.voicesupplement.iab.util;

/** 購入情報 */
public interface IPurchase {
	String getSku();
}
