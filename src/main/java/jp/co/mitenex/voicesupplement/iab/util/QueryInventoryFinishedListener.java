/*
 * Callback that receives the result and the inventory of a query, and may throw AndroidException.
 */
package jp.co.mitenex.voicesupplement.iab.util;

import android.util.AndroidException;

public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(IResult result, IInventory inventory) throws AndroidException;
}
