/*
 * Sells four Google Play in-app products: a one-time pro version, a first-purchase sale price, and
 * monthly and yearly subscriptions. onCreate wires the four price labels to onClick, hides the
 * sale offer once enough SMS have been counted, and starts billing setup; when setup succeeds,
 * CheckInAppPurchases fetches prices and ownership and appends prices to the labels. A tap logs an
 * analytics event and launches the purchase flow under REQUEST_CODE. The result comes back through
 * onActivityResult into mHelper, and a successful purchase broadcasts an action for that product
 * and closes the screen. All analytics calls share the lazily created gaTracker.
 */
package ru.telnolio.incar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

import ru.telnolio.incar.util.IabHelper;
import ru.telnolio.incar.util.IabResult;
import ru.telnolio.incar.util.Inventory;
import ru.telnolio.incar.util.Purchase;

public class BuyActivity extends Activity implements View.OnClickListener {

   private MediaPlayer mediaPlayer;
   /**
    * Must finish startSetup before querying inventory or launching purchases; the labels are
    * clickable from onCreate, so any exception from a purchase launched earlier is caught in the
    * buy methods and the screen stays open.
    */
   IabHelper mHelper;
   SharedPreferences appSettings;
   static final String TAG = "ru.telnolio.incar";
   /**
    * Shared by all four purchase flows, so onActivityResult passes every result with this code to
    * the same helper.
    */
   static final int REQUEST_CODE = 505;
   Tracker gaTracker;
   /**
    * Written only by the inventory callback: true when any of the four products is already owned,
    * which leaves the labels without appended prices.
    */
   boolean isProVersion = false;
   boolean isPollDone=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		
		this.GAnalyticsTrackScreen(this.getResources().getString(R.string.ga_screen_buy));
		
		TextView txtMessage = (TextView) findViewById(R.id.txtAdsFreeMessage);	
		TextView txtBuy = (TextView) findViewById(R.id.txtAdsFreeYes);
		txtBuy.setOnClickListener(this);
		
		TextView txtBuyMonthly = (TextView) findViewById(R.id.txtBuySubscriptionMonth);
		txtBuyMonthly.setOnClickListener(this);
		
		TextView txtBuyYearly = (TextView) findViewById(R.id.txtBuySubscriptionYear);
		txtBuyYearly.setOnClickListener(this);
		
		TextView lblSale = (TextView) findViewById(R.id.txtSaleText);
		TextView txtBuySale = (TextView) findViewById(R.id.txtSale);
		txtBuySale.setOnClickListener(this);	
		
		
		appSettings = this.getSharedPreferences(this.getResources().getString(R.string.app_settings_file), Context.MODE_PRIVATE);
		// The sale offer is hidden once the stored count reaches 50: a count of 49 keeps it
		// visible, 50 hides it. A missing setting reads as 0, so the offer shows.
		int countsms = appSettings.getInt(this.getResources().getString(R.string.app_setting_sms_count), 0);
		if (countsms>49)
		{
			lblSale.setVisibility(View.INVISIBLE);
			txtBuySale.setVisibility(View.INVISIBLE);
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
	    {
	    		getActionBar().setDisplayHomeAsUpEnabled(true);
	    }	
		
		mHelper = new IabHelper(this, this.getResources().getString(R.string.app_rsa_code));

		mHelper.enableDebugLogging(true);
		
		// Setup runs asynchronously; the listener runs later, and only a successful setup leads to
		// the price and ownership query.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				// IAB is fully set up
				if (result.isSuccess())
				{
					CheckInAppPurchases();               
				}				
			}
		});	
	}
	
	public void onStart(){
		super.onStart();
	}
	
	public void onStop() {
	    super.onStop();
	    
	}
		
	@Override
    protected void onPause() 
    {
        super.onPause();
        
        // Logged every time the screen pauses, including when the purchase dialog covers it or the
        // screen finishes after a tap.
        this.TrackEvent("Купить", "Кнопка нажата", "Не выбрал что купить", null);        
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every menu item, the action bar Up arrow included, closes the screen.
		finish();
		return true;
	}
	 
	void buyAdsFree()
	{
        String sku = this.getResources().getString(R.string.sku_pro_version);
        
        
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
        {
			// Called with the outcome of this product's flow. A failure is logged and the screen
			// stays open; on success the purchase is matched against this method's own SKU, and
			// only a match broadcasts the pro action and finishes.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				if (result.isFailure()) {
					Log.d(TAG, "MARKET ERROR: " + result);
					TrackEvent("Магазин", "Ошибка", result.toString(), null);
				}				
				
				else if (purchase.getSku().equals(BuyActivity.this.getResources().getString(R.string.sku_pro_version))) 
				{
					// сообщаем о покупке платной версии
					Context context = getApplicationContext();
					// The action name comes from resources, and each product has its own action,
					// so receivers can tell which product was bought.
					Intent intentBroadcast = new Intent(context.getResources().getString(R.string.app_setting_ACTION_PURCHASED_PRO));
					context.sendBroadcast(intentBroadcast);				
					finish();
				}
			}
		};
        
        try
        {
            mHelper.launchPurchaseFlow(this, sku, REQUEST_CODE, mPurchaseFinishedListener);
        }
        catch (Exception e)
        {
        }

	}
	
	void buySalePrice()
	{
        String sku = this.getResources().getString(R.string.sku_pro_sale_first);
        
        
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
        {
			// Same handling as buyAdsFree, but for the sale SKU and the sale action.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				if (result.isFailure()) {
					Log.d(TAG, "MARKET ERROR: " + result);
					TrackEvent("Магазин", "Ошибка", result.toString(), null);
				}				
				
				else if (purchase.getSku().equals(BuyActivity.this.getResources().getString(R.string.sku_pro_sale_first))) 
				{
					// сообщаем о покупке платной версии
					Context context = getApplicationContext();
					Intent intentBroadcast = new Intent(context.getResources().getString(R.string.app_setting_ACTION_PURCHASED_SALE));
					context.sendBroadcast(intentBroadcast);				
					finish();
				}
			}
		};
        
        try
        {
            mHelper.launchPurchaseFlow(this, sku, REQUEST_CODE, mPurchaseFinishedListener);
        }
        catch (Exception e)
        {
        }

	}
	
	void buySubscriptionMonth()
	{
        String sku = this.getResources().getString(R.string.sku_sub_monthly);
        
        
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
        {
			// Same handling as buyAdsFree, but for the monthly SKU and the monthly action.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				if (result.isFailure()) {
					Log.d(TAG, "MARKET ERROR: " + result);
					TrackEvent("Магазин", "Ошибка", result.toString(), null);
				}				
				
				else if (purchase.getSku().equals(BuyActivity.this.getResources().getString(R.string.sku_sub_monthly))) 
				{
					// сообщаем о покупке платной версии
					Context context = getApplicationContext();
					Intent intentBroadcast = new Intent(context.getResources().getString(R.string.app_setting_ACTION_PURCHASED_MONTHLY));
					context.sendBroadcast(intentBroadcast);				
					finish();
				}
			}
		};
        
        try
        {
            mHelper.launchPurchaseFlow(this, sku, REQUEST_CODE, mPurchaseFinishedListener);
        }
        catch (Exception e)
        {
        }

	}	
	
	void buySubscriptionYear()
	{
        String sku = this.getResources().getString(R.string.sku_sub_yearly);
        
        
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
        {
			// Same handling as buyAdsFree, but for the yearly SKU and the yearly action.
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				if (result.isFailure()) {
					Log.d(TAG, "MARKET ERROR: " + result);
					TrackEvent("Магазин", "Ошибка", result.toString(), null);
				}				
				
				else if (purchase.getSku().equals(BuyActivity.this.getResources().getString(R.string.sku_sub_yearly))) 
				{
					// сообщаем о покупке платной версии
					Context context = getApplicationContext();
					Intent intentBroadcast = new Intent(context.getResources().getString(R.string.app_setting_ACTION_PURCHASED_YEARLY));
					context.sendBroadcast(intentBroadcast);				
					finish();
				}
			}
		};
        
        try
        {
            mHelper.launchPurchaseFlow(this, sku, REQUEST_CODE, mPurchaseFinishedListener);
        }
        catch (Exception e)
        {
        }

	}
	
	/**
	 * Runs once per onCreate, after setup succeeds. A second run would append the prices to the
	 * labels again.
	 */
	public void CheckInAppPurchases()
	{
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
        {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
			{
				
		        // These start empty. After a failed query, or a lookup that throws, the labels
		        // still get the "for" text followed by an empty price.
		        String prAdsFree = "";
		        String prSale = "";
		        String prMonthly = "";
		        String prYearly = "";
				
				if (result.isFailure()) 
				{
					Log.d(TAG, "MARKET ERROR: " + result);
					TrackEvent("Магазин", "Ошибка", result.toString(), null);
	        		isProVersion = false;					
				}

				else
				{

					// Prices are read in order: if one lookup throws, the prices read before it
					// stay, the rest stay empty, and isProVersion is set to false.
					try
					{
						prAdsFree = inventory.getSkuDetails(BuyActivity.this.getResources().getString(R.string.sku_pro_version)).getPrice();
						prSale = inventory.getSkuDetails(BuyActivity.this.getResources().getString(R.string.sku_pro_sale_first)).getPrice();
						prMonthly = inventory.getSkuDetails(BuyActivity.this.getResources().getString(R.string.sku_sub_monthly)).getPrice();
						prYearly = inventory.getSkuDetails(BuyActivity.this.getResources().getString(R.string.sku_sub_yearly)).getPrice();
						
		        		// Any one of the four SKUs, one-time or subscription, counts as the pro
		        		// version.
		        		isProVersion = inventory.hasPurchase(BuyActivity.this.getResources().getString(R.string.sku_pro_version))
		        				|| inventory.hasPurchase(BuyActivity.this.getResources().getString(R.string.sku_pro_sale_first)) 
		        				|| inventory.hasPurchase(BuyActivity.this.getResources().getString(R.string.sku_sub_monthly))
		        				|| inventory.hasPurchase(BuyActivity.this.getResources().getString(R.string.sku_sub_yearly));
		        		
					}
					catch (Exception e)
					{
						isProVersion = false;
					}
				}
				
				
				if (!isProVersion)
				{
					TextView txtAdsFree = (TextView) findViewById(R.id.txtAdsFreeYes);
					TextView txtSubM = (TextView) findViewById(R.id.txtBuySubscriptionMonth);
					TextView txtSubY = (TextView) findViewById(R.id.txtBuySubscriptionYear);
					TextView txtSale = (TextView) findViewById(R.id.txtSale);
					
					String priceFor = BuyActivity.this.getResources().getString(R.string.adsfree_menu_buy_for);
					// Text is appended as label + priceFor + price. For example, if a label reads
					// A, priceFor reads " for " and the price is 1.99, the label becomes "A for
					// 1.99".
					txtAdsFree.setText(txtAdsFree.getText() + priceFor + prAdsFree);
					txtSale.setText(txtSale.getText() + priceFor + prSale);
					txtSubM.setText(txtSubM.getText() + priceFor + prMonthly);
					txtSubY.setText(txtSubY.getText() + priceFor + prYearly);
					
				}
				
			}
		};
		
		try
		{

            // The true flag together with this list asks for product details as well as owned
            // purchases, so the callback can read prices for all four SKUs.
            List<String> additionalSkuList = new ArrayList<String>();
            additionalSkuList.add(this.getResources().getString(R.string.sku_pro_version));
            additionalSkuList.add(this.getResources().getString(R.string.sku_pro_sale_first));
            additionalSkuList.add(this.getResources().getString(R.string.sku_sub_monthly));
            additionalSkuList.add(this.getResources().getString(R.string.sku_sub_yearly));
            mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
		}		
		catch (Exception e)
		{
			Log.d(TAG, "market error");
		}

	}	

	@Override
	public void onClick(View v) 
	{
		
		// Only the four product labels register this listener. Each tap logs a label-specific
		// event before starting its purchase; the home and default branches just close the screen
		// if they are reached.
		switch (v.getId()) 
		{
		
		    case R.id.txtBuySubscriptionMonth:
		        {
	        		this.TrackEvent("Купить", "Кнопка нажата", "Ежемесячно", null);
					this.buySubscriptionMonth();
					break;
		        }
		        
		    case R.id.txtBuySubscriptionYear:
		        {
	        		this.TrackEvent("Купить", "Кнопка нажата", "Ежегодно", null);
					this.buySubscriptionYear();
					break;
		        }		        
		        
	        case R.id.txtAdsFreeYes:
	        {
        		this.TrackEvent("Купить", "Кнопка нажата", "Навсегда", null);
				this.buyAdsFree();
				break;
	        }
	        
		    case R.id.txtSale:
	        {
        		this.TrackEvent("Купить", "Кнопка нажата", "Спеццена", null);
				this.buySalePrice();
				break;
	        }	        
		        
	        case android.R.id.home:
	        {	
        		this.TrackEvent("Покупка прервана", "Кнопка нажата", "Назад с экрана купить", null);
				finish();
				break;
	        }				
			
			default:
				finish();
				break;
		}
		
	}	
	
	/**
	 * Creates gaTracker and sends one screen view under the given title, then clears the screen
	 * name so later hits from this tracker don't carry it.
	 */
	public void GAnalyticsTrackScreen(String screenTitle)
	{
		//создаем трекинг
		gaTracker = GoogleAnalytics.getInstance(this).getTracker(this.getResources().getString(R.string.ga_trackingId));
		
		//отправляем заголовок который будет передан в GA как использованное название activity
		gaTracker.set(Fields.SCREEN_NAME, screenTitle);
		
		//триггерим просмотр экрана
		gaTracker.send(MapBuilder
		    .createAppView()
		    .build());
		
		gaTracker.set(Fields.SCREEN_NAME, null);
	}
	
	public void TrackEvent(String category, String action, String label, Long value)
	{
		// Normally already set by GAnalyticsTrackScreen in onCreate; this branch creates the
		// tracker if an event comes first.
		if (gaTracker==null)
		{
			//создаем трекинг
			gaTracker = GoogleAnalytics.getInstance(this.getApplicationContext()).getTracker(this.getApplicationContext().getResources().getString(R.string.ga_trackingId));			
		}		
		
		//отправляем заголовок который будет передан в GA как использованное название activity
		gaTracker.set(Fields.SCREEN_NAME, "Экран купить");
		
		//отправляем событие
		gaTracker.send(MapBuilder
		    .createEvent(category, action, label, value)
		    .build()
		);		
		
		gaTracker.set(Fields.SCREEN_NAME, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Requests that the helper doesn't take go to the default handling. Once the helper takes
		// a result, the poll screen opens and this screen closes, whether the purchase succeeded,
		// failed or was cancelled.
		Log.d(TAG, "ВЕРНУЛИСЬ В ЭКРАН ПОКУПКИ С РЕЗУЛЬТАТОМ >>>>>  onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			// Starts before finish, so the poll screen replaces this one on the back stack.
			Intent intentPoll = new Intent(this, PollActivity.class);
			startActivity(intentPoll);
			finish();
			
		}
	}	
	
}
