/*
 * Runs the store screen for the current volume: it lists the volume's supplements and gives each
 * row a button whose meaning (buy, download, send code, done) depends on the item's flags and on
 * the purchase, download and validation records kept in pref. Taps on these buttons come back to
 * onClick, which starts billing, a download task or code validation; each outcome writes to pref
 * and then calls notifyDataSetChanged so getView redraws the rows. Billing always sets up an
 * IabHelper, and also sets up an AppmartHelper when the app was not installed by the Play store.
 * Each helper's setup callback sets its own done flag. The inventory query starts only once both
 * flags are true. The query's result fills mInventory, which supplies prices and descriptions to
 * the rows.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.partytrack.sdk.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.septeni.smac.SmacTracking.SmacTracking;
import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.iab.app_mart.AppmartHelper;
import jp.co.mitenex.voicesupplement.iab.google.play.IabHelper;
import jp.co.mitenex.voicesupplement.iab.util.IInventory;
import jp.co.mitenex.voicesupplement.iab.util.IPurchase;
import jp.co.mitenex.voicesupplement.iab.util.IResult;
import jp.co.mitenex.voicesupplement.iab.util.ISkuDetails;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;
import jp.co.mitenex.voicesupplement.task.DownloadAsyncTask;
import jp.co.mitenex.voicesupplement.task.DownloadTaskHandler;
import jp.co.mitenex.voicesupplement.task.SerialAuthDownloadTask;

public class StoreActivity extends BaseActivity
implements AdapterView.OnItemClickListener, View.OnClickListener {


	/**
	 * Backing data for ShopAdapter. It starts empty, so the list shows no rows until
	 * updateListView replaces it with the volume's shop items.
	 */
	private List<Supplement> suppleList = new ArrayList<Supplements.Supplement>();

	private ShopAdapter adapter;

	private ListView listView;

	private IabHelper mBillingHelper;

	private AppmartHelper mAppmartHelper;

	/**
	 * Gates for queryInventoryAsync: both must be true before any inventory query runs, so
	 * whichever setup finishes last starts the query. tearDownBilling resets both.
	 */
	private boolean googlePlaySetUpDone = false;
	private boolean appmartSetUpDone = false;

	/**
	 * Stays null until an inventory query succeeds. getView treats null as still loading, and the
	 * purchase listener reads SKU details from it.
	 */
	private IInventory mInventory;

	/**
	 * SKU ids of the current volume, filled in setupBilling before either setup callback can use
	 * them.
	 */
	private ArrayList<String> allSkuIds;

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	private QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
		// On failure it returns without setting mInventory, so the rows keep their loading state.
		// On success it stores the inventory, records every owned SKU from allSkuIds in pref, and
		// redraws the list.
		@Override
		public void onQueryInventoryFinished(IResult result, IInventory inventory) {
			Common.DLog("Query inventory finished.");
			if (result.isFailure()) {
				return;
			}

			Common.DLog("Query inventory was successful.");
			mInventory = inventory;

			for (String sku : allSkuIds) {
				if (inventory.hasPurchase(sku)) {
					pref.purchase(sku);
				}
			}

			adapter.notifyDataSetChanged();
		}
	};

	private OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
		// A failure is only logged. On success the SKU is recorded in pref and the list is
		// redrawn. The sale is then reported to Track with the item's title, price and currency
		// and a quantity of 1, and after that to SmacTracking.
		public void onIabPurchaseFinished(IResult result, IPurchase purchase) {
			Common.DLog("Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				Common.DLog("Purchase failue due to: " + result.getMessage());
				return;
			}
			Common.DLog("Purchase successful.");

			pref.purchase(purchase.getSku());
			adapter.notifyDataSetChanged();

			// Title, price and currency come from the inventory of the last successful query,
			// looked up by the purchased SKU.
			final ISkuDetails details = mInventory.getSkuDetails(purchase.getSku());
			Track.payment(details.getTitle(),
					details.getPtPrice(),
					details.getPriceCurrency(),
					1);

			SmacTracking.saveTrackApp("YOUR_SMAC_TRACKING_ID",null,null,null,null,null);
			SmacTracking.sendTrackApp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. The content view must exist before findView looks up
		// listView, and the adapter must exist before updateListView calls notifyDataSetChanged.
		// Billing is started last, after the list is ready to show its results.
		super.onCreate(savedInstanceState);

		setVolumeContentView();
		findView();
		setAdapter();
		updateListView();
		addInflateTabView();

        setupBilling();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases both billing helpers and clears their setup flags.
		tearDownBilling();
	}

	/**
	 * The Play helper is always created. The installer package decides whether the AppmartHelper
	 * is created as well. Both setup callbacks mark their flag done even on failure, then try
	 * queryInventoryAsync, which does nothing until both flags are set.
	 */
	private void setupBilling() {
		allSkuIds = jp.co.mitenex.voicesupplement.entity.Volumes.getSkuProductIds(volume.getId());

		final String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
		mBillingHelper = new IabHelper(this, base64EncodedPublicKey);
		mBillingHelper.startSetup(new OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IResult result) {
				googlePlaySetUpDone = true;
				if (result.isFailure()) {
					Common.DLog("Setup failure.");
				} else {
					Common.DLog("Setup successful. Querying inventory.");
					queryInventoryAsync();
				}
			}
		});

		PackageManager pm = this.getPackageManager();
		// getInstallerPackageName can return null, for example for a sideloaded install; null
		// takes the else branch, so the AppmartHelper is set up.
		String installationSource = pm.getInstallerPackageName(getPackageName());
		if (installationSource != null && installationSource.equals("com.android.vending")) {
			// google Play
			Log.d("DEBUG", "google Play(c)からインストールされました。");
			// No AppmartHelper is needed here, so its flag is set at once and only the Play setup
			// gates the inventory query.
			appmartSetUpDone = true;
		} else {
			String publicKey = "YOUR_APPMART_PUBLIC_KEY";
			String serverId = "YOUR_APPMART_SERVER_ID";
			String itemGroupId = "YOUR_APPMART_ITEM_GROUP_ID";
			String secretKey = "YOUR_APPMART_SECRET";

			mAppmartHelper = new AppmartHelper(this, serverId, itemGroupId, publicKey, secretKey);

			mAppmartHelper.startSetup(new OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IResult result) {
					appmartSetUpDone = true;
					if (result.isFailure()) {
						// Setting the helper to null makes queryInventoryAsync and requestBilling
						// take their Play-only paths.
						mAppmartHelper = null;
						Common.DLog("Appmart setup failure.");
					} else {
						Common.DLog("Appmart setup successful. Querying inventory.");
						queryInventoryAsync();
					}
				}
			});
		}
	}

	/**
	 * With an AppmartHelper, the Play inventory is queried first. Purchases from that inventory,
	 * and SKUs that the AppmartHelper reports as already bought, are recorded in pref. The
	 * AppmartHelper's inventory for the volume's own SKU list is then passed to
	 * mGotInventoryListener, so mInventory holds that inventory. Without an AppmartHelper, the
	 * Play inventory goes straight to mGotInventoryListener.
	 */
	private void queryInventoryAsync() {
		if (!googlePlaySetUpDone || !appmartSetUpDone) {
			return;
		}

		if (mAppmartHelper != null) {
			mBillingHelper.queryInventoryAsync(allSkuIds,new QueryInventoryFinishedListener(){

				@Override
				public void onQueryInventoryFinished(IResult result, IInventory inv) throws AndroidException {
					if(result.isSuccess()){
						for(String sku:allSkuIds){
							if(inv.hasPurchase(sku)){
								pref.purchase(sku);
							}
							if(mAppmartHelper.appmartHasAlreadyBought(sku)){
								pref.purchase(sku);
							}
						}
					}
					// This runs even when the Play query failed, so the AppmartHelper inventory is
					// still requested.
					ArrayList<String> appmartSkuIds = jp.co.mitenex.voicesupplement.entity.Volumes.getAppmartSkuProductIds(volume.getId());
					mAppmartHelper.queryInventoryAsync(appmartSkuIds, mGotInventoryListener);
				}});
		} else {
			mBillingHelper.queryInventoryAsync(allSkuIds, mGotInventoryListener);
		}
	}

	/**
	 * Each dispose call is wrapped on its own, so an exception from the first helper does not stop
	 * the second from being disposed.
	 */
	private void tearDownBilling() {
		if (mBillingHelper != null) {
			try {
				mBillingHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mBillingHelper = null;
		googlePlaySetUpDone = false;

		if (mAppmartHelper != null) {
			try {
				mAppmartHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAppmartHelper = null;
		appmartSetUpDone = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


    /**
     * The AppmartHelper is preferred whenever it exists, meaning a non-Play install whose setup
     * succeeded. Otherwise the purchase goes through the Play helper. Both paths report to
     * mPurchaseFinishedListener.
     */
    protected void requestBilling(Supplement sup) {
        Log.d("requestBilling", sup.getSkuProductId());

        if (mAppmartHelper != null) {
            mAppmartHelper.launchPurchaseFlow(this, sup.getSkuProductId(), sup.getId(), mPurchaseFinishedListener);
        } else {
            mBillingHelper.launchPurchaseFlow(this, sup.getSkuProductId(), sup.getId(), mPurchaseFinishedListener);
        }
    }

	private void setVolumeContentView() {
		// Volumes 7 and 9 use activity_store, and volumes 8 and 10 use v2_activity_store. The
		// second switch sends each of these volumes its own Track event id.
		switch(volume.getId()){
		case Volumes.VOL_ID_7:
		case Volumes.VOL_ID_9:
			setContentView(R.layout.activity_store);
			break;
		case Volumes.VOL_ID_8:
		case Volumes.VOL_ID_10:
			setContentView(R.layout.v2_activity_store);
			break;
		default:
		}

		switch(volume.getId()){
		case Volumes.VOL_ID_7:
			Track.event(12901);
			break;
		case Volumes.VOL_ID_8:
			Track.event(13829);
			break;
		case Volumes.VOL_ID_9:
			Track.event(13831);
			break;
		case Volumes.VOL_ID_10:
			Track.event(16612);
			break;
		default:
			break;
		}
	}

	private void findView() {
		// Rows are disabled in ShopAdapter.isEnabled, so this click listener does not fire for
		// them; interaction goes through the row buttons.
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		LayoutInflater inflater = getLayoutInflater();
		View headerView = inflater.inflate(R.layout.store_package_list, null);
		// The header is added here, before setAdapter runs in onCreate; older Android versions
		// accept addHeaderView only before an adapter is set.
		listView.addHeaderView(headerView, null, true);

		LinearLayout scroll = (LinearLayout)headerView.findViewById(R.id.LinearLayout);
		// Each header button's tag is a volume id string. The button for the current volume is
		// disabled: with tag "8" on volume 8, that button is turned off and the others stay
		// enabled.
		for (int i = 0; i < scroll.getChildCount(); i++) {
			Button btn = (Button)scroll.getChildAt(i);
			if (Integer.valueOf((String) btn.getTag()) == volume.getId()) {
				btn.setEnabled(false);
			} else {
				btn.setEnabled(true);
			}
		}
		adjustBottom();
	}

	protected void setAdapter() {
		adapter = new ShopAdapter();
		listView.setAdapter(adapter);
	}

	private void updateListView(){
		suppleList = Volumes.getShopItems(volume.getId());
		adapter.notifyDataSetChanged();
	}

	private void adjustBottom() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin is the height given by getTabHeight plus 4 pixels, so the last row is
		// not hidden under the tab view that onCreate adds.
		layoutParams.setMargins(0, 0, 0, getTabHeight() + 4);
		listView.setLayoutParams(layoutParams);
	}

	// already in the store: nothing to do
	@Override
	public void onStoreClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		// The tag is the Supplement that getView attached to this button. The four conditions
		// below never overlap, so at most one action runs. A subpackage that needs both a purchase
		// and a serial code matches none of them.
		Button button = (Button)v;
		Supplement sup = (Supplement)button.getTag();

		if (!sup.isSubpackage() && sup.needsPurchase()) {
			// case: NOT subpack AND needs purchase
			// -> launches purchase Flow
			requestBilling(sup);
		}

		if (sup.isSubpackage() && sup.needsPurchase() && !sup.needsSerialAuth()) {
			// case: subpack AND needs purchase AND needs NOT serial auth
			// -> download (if already purchased)
			// -> launches purchase Flow (if not yet purchased)
			if (pref.hasPurchase(sup.getSkuProductId())) {
				// This is the download button case: the SKU is owned but not yet downloaded, which
				// is how getView labels this row.
				downloadSuppackage(sup);
			} else {
				requestBilling(sup);
			}
		}

		if (sup.isSubpackage() && !sup.needsPurchase() && !sup.needsSerialAuth()) {
			// case: subpack AND needs NOT purchase AND needs NOT serial auth
			// -> download subpack
			downloadSuppackage(sup);
		}

		if (!sup.needsPurchase() && sup.needsSerialAuth()) {
			// case: needs NOT purchase AND needs serial auth
			// -> validate serialcode
			EditText passCodeInput = (EditText) ((View)v.getParent()).findViewById(R.id.passcodeInput);
			String serialCode = passCodeInput.getText().toString();

			// case of subpack
			if (sup.isSubpackage()) {
				startSerialCodeAuthProcess(sup, serialCode);
			} 
			// case of chara pack
			else {
				startCollaboCodeAuthProcess(sup, serialCode);
			}
		}

	}
	
	public void downloadSuppackage(Supplement sup) {
		// The list is redrawn after success and after failure alike, so the row shows whatever
		// state pref now holds.
		new DownloadAsyncTask(StoreActivity.this, volume, sup, new DownloadTaskHandler() {

			@Override
			public void onDownloadCompleted(String response) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onDownloadFailed(String response) {
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}

	public void startSerialCodeAuthProcess(final Supplement sup, String serial) {
		// The format check runs first, so a badly formed code never reaches
		// SerialAuthDownloadTask. On success the item is marked validated in pref and the list is
		// redrawn; on failure the task's message is shown in an alert.
		if (!validateSerialCode(serial)) {
			Toast.makeText(this, getString(R.string.invalid_passcode), Toast.LENGTH_SHORT).show();
			return;
		}

		// if serialcode is valid, start task
		SerialAuthDownloadTask task = new SerialAuthDownloadTask(StoreActivity.this, serial, volume.getId(), sup.getId());
		task.execute(new SerialAuthDownloadTask.SerialAuthListener() {

			@Override
            public void onSuccess() {
	            pref.markValidated(sup.getId());
	            adapter.notifyDataSetChanged();
            }

			@Override
            public void onFailure(String errorMessage) {
	            showAlertDialog("シリアルコード認証失敗",errorMessage,"閉じる");
            }

		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		// Only Enter key events are handled here. The result decides between a toast and hiding
		// the keyboard, and the event is consumed in both cases. Editor actions without an Enter
		// event go to super.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (!validateSerialCode(v.getText())) {
				Toast.makeText(this, getString(R.string.invalid_passcode), Toast.LENGTH_SHORT).show();
			} else {
				// if serialcode is valid, hide keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			handled = true;
		} else {
			handled = super.onEditorAction(v, actionId, event);
		}

		return handled;
	}

	public boolean validateSerialCode(CharSequence passcode) {
		// The whole string must be one or more lowercase ASCII letters or digits. "ab12" passes,
		// while "AB12", "ab-12" and "" fail.
		return passcode.toString().matches("^[a-z0-9]+$");
	}

	public void volChangeClicked(View v) {

		int volId = Integer.valueOf((String) v.getTag());
		File volDir = new File(Common.getVolPath(this, volId));

		// volume 7 is always accessible
		if (volId == Volumes.VOL_ID_7 || (volDir.exists() && pref.hasDownloaded(volId))) {
			pref.setPackageId(volId);
			storeScene();
		}
		// otherwise the volume data is missing: clean up and notify
		else {
			Common.deleteFile(volDir);
			showFileNotExistDialog(volId);
		}
	}

	public void startCollaboCodeAuthProcess(Supplement sup,String serial) {
		String code = "YOUR_COLLABO_CODE";
		// The code is compared exactly and case-sensitively with a fixed value; no network call is
		// made. A match marks the item validated, as the serial path does.
		if (code.equals(serial)) {
			pref.markValidated(sup.getId());
			adapter.notifyDataSetChanged();
		}else{
			showAlertDialog("シリアルコード認証失敗", "コードが不正です", "閉じる");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class ShopAdapter extends BaseAdapter {
		public ShopAdapter() {
		}

		public int getCount() {
			return suppleList.size();
		}

		public Object getItem(int position) {
			return suppleList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, so ids are only stable while suppleList is
			// unchanged.
			return position;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			// Every row is disabled, so whole-row clicks do nothing, while the buttons inside a
			// row stay clickable.
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps the state of the item it last showed. The branches below
			// therefore set visibility and backgrounds explicitly instead of relying on defaults.
			View v = convertView;

			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.storeitem_row, null);
			}

			final Supplement sup = (Supplement) getItem(position);

			if (sup != null) {
				// The row's frame and icon come from the supplement's first character id.
				final Characters.Character chara = Characters.getCharacter(sup.getCharaIds().get(0));

				RelativeLayout baseLayout = (RelativeLayout)v.findViewById(R.id.frame);
				baseLayout.setBackgroundResource(chara.getShopFrameResrc());
				
				ImageView charIcon = (ImageView)v.findViewById(R.id.shopIcon);
				charIcon.setImageResource(chara.getShopIconResrc());

				ImageView suppleImage = (ImageView)v.findViewById(R.id.suppleImage);
				suppleImage.setImageResource(sup.getNormalResrc());

				final TextView price = (TextView)v.findViewById(R.id.price);

				final TextView description = (TextView)v.findViewById(R.id.description);
				description.setTextSize(12.0f);
				description.setLineSpacing(0, 1.1f);

				final EditText passCodeInput = (EditText)v.findViewById(R.id.passcodeInput);
				final TextView passCodeWarning = (TextView)v.findViewById(R.id.passcodeWarning);

				final Button buyBtn = (Button)v.findViewById(R.id.buyBtn);
				final Button purchased = (Button)v.findViewById(R.id.purchased);

				buyBtn.setTag(sup);
				buyBtn.setOnClickListener(StoreActivity.this);

				// Done or Enter hides the keyboard and clears focus. Returning true consumes every
				// editor action in this field.
				passCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (event == null && actionId == EditorInfo.IME_ACTION_DONE || 
								event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

							// release the focus of the input field
							EditText passCodeInput = (EditText)v.findViewById(R.id.passcodeInput);
							passCodeInput.clearFocus();
						}
						return true;
					}
				});

				if (!sup.isSubpackage() && sup.needsPurchase()) {
					// case: NOT subpack AND needs purchase
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);

					// if purchase was done
					if (pref.hasPurchase(sup.getSkuProductId())) {
						price.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_bought); //"購入済み"
					}
					// if purchase was NOT yet
					else {
						price.setVisibility(View.VISIBLE);
						purchased.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
						buyBtn.setBackgroundResource(R.drawable.btn_buy); // "購入"
					}
				}

				if (sup.isSubpackage() && sup.needsPurchase() && !sup.needsSerialAuth()) {
					// case: subpack AND needs purchase AND needs NOT serial auth
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);

					// if download was already done
					if (pref.hasDownloadedSubpackage(volume.getId(), sup.getId())) {
						price.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_bought); // "購入済み"
					} 
					// if download was NOT yet
					else {
						// if purchase was already done
						if (pref.hasPurchase(sup.getSkuProductId())) {
							price.setVisibility(View.INVISIBLE);
							purchased.setVisibility(View.INVISIBLE);
							buyBtn.setVisibility(View.VISIBLE);
							buyBtn.setBackgroundResource(R.drawable.btn_download); // "ダウンロード"
						}
						// if purchase was NOT yet
						else {
							price.setVisibility(View.VISIBLE);
							purchased.setVisibility(View.INVISIBLE);
							buyBtn.setVisibility(View.VISIBLE);
							buyBtn.setBackgroundResource(R.drawable.btn_buy);
						}
					}

				}

				if (sup.isSubpackage() && !sup.needsPurchase() && !sup.needsSerialAuth()) {
					// case: subpack AND needs NOT purchase AND needs NOT serial auth
					price.setVisibility(View.INVISIBLE);
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);

					// if download was already done
					if (pref.hasDownloadedSubpackage(volume.getId(), sup.getId())) {
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_completion); // "完了"
						buyBtn.setVisibility(View.INVISIBLE);
					}
					// if download was NOT yet
					else {
						purchased.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
						buyBtn.setBackgroundResource(R.drawable.btn_download); // "ダウンロード"
					}
				}

				if (!sup.isSubpackage() && !sup.needsPurchase() && sup.needsSerialAuth()) {
					// case: NOT subpack AND needs NOT purchase AND needs serial auth
					price.setVisibility(View.INVISIBLE);
					// The text is cleared on every bind so that a recycled row does not show a
					// code typed for another item.
					passCodeInput.setText("");

					// if serialcode was already validated
					if(pref.hasValidated(sup.getId())){
						buyBtn.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_verified); // "認証済み"
					} 
					// if serialcode was NOT yet
					else {
						purchased.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.VISIBLE);
						passCodeWarning.setVisibility(View.VISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
						buyBtn.setBackgroundResource(R.drawable.btn_send); // "送信"
					}
				}

				if (sup.isSubpackage() && !sup.needsPurchase() && sup.needsSerialAuth()) {
					// case: subpack AND needs NOT purchase AND needs serial auth
					price.setVisibility(View.INVISIBLE);
					passCodeInput.setText("");

					// if subpack was already downloaded
					if (pref.hasDownloadedSubpackage(volume.getId(), sup.getId())) {
						buyBtn.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_verified); // "認証済み"
					} 
					// if subpack was NOT yet downloaded
					else {
						purchased.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.VISIBLE);
						passCodeWarning.setVisibility(View.VISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
						buyBtn.setBackgroundResource(R.drawable.btn_send); // "送信"
					}
				}

				// Text is chosen in this order: the supplement's embedded description, then the
				// store's SKU details (with price) once mInventory is loaded, then loading text.
				// The loading branch hides the price, buy button and status button, overriding
				// what the branches above set. For example, a free download row with no embedded
				// text shows no button until the inventory arrives and the list is redrawn.
				String embeddedDescription = sup.getDescription(StoreActivity.this);
				if (embeddedDescription != null) {
					description.setText(embeddedDescription);
				} else if (mInventory != null) {
					ISkuDetails details = mInventory.getSkuDetails(sup.getSkuProductId());

					// A SKU that is missing from the loaded inventory shows error text instead of
					// a description and price.
					if (details == null) {
						description.setText("Error: No detail infomation.");
						price.setText("Error");
					} else {
						description.setText(details.getDescription());
						price.setText(details.getPrice());
					}
				} else {
					description.setText(getString(R.string.item_loading));
					price.setVisibility(View.GONE);
					buyBtn.setVisibility(View.GONE);
					purchased.setVisibility(View.GONE);
				}
			}

			return v;
		}

	}

}
