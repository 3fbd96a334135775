/*
 * Shows one store product and lets the user order it. onCreate reads the "id" extra, adds a
 * ViewPager one third of the screen high, and posts a JSON request with source "302". A reply with
 * status "100" fills the product text views and loads the description URL into the WebView. It
 * also builds one image page and one indicator dot per picture, then starts a thread that cycles
 * the pages every 3 s through viewHandler. atomicInteger is shared by that thread, the page-change
 * listener and the handler, and isContinue, cleared in onDestroy, ends the thread. The purchase
 * button opens a popup for choosing a quantity, and its confirm button starts submitOrder with the
 * order data.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.widget.ScrollViewContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 產品詳情界面
 */

public class ProductDetailed extends Activity implements View.OnClickListener {

	private ViewPager adViewPager;
	private RelativeLayout back;
	private TextView title;
	private LinearLayout pagerLayout;
	private AdPageAdapter adapter;
	private List<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private TextView moreInformation;
	private WebView webView;
	private Button purchase;
	private String product_id;
	ScrollViewContainer head_container;
	private TextView product_name;
	private TextView product_content;
	private TextView product_price;
	private TextView product_num;
	private TextView use_method;
	private TextView shipping_status;
	int count = 1; // 購買數目
	String singlePrice;// 產品單價
	String id;

	/**
	 * Index of the page to show next. The slideshow thread and onPageSelected on the UI thread
	 * both write it, so it is atomic.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	/**
	 * volatile, so the slideshow thread sees the false that onDestroy writes on the main thread.
	 */
	private volatile boolean isContinue = true;
	/**
	 * Created on the main thread, so handleMessage runs there. msg.what carries the page index,
	 * because the ViewPager may only be changed from the UI thread.
	 */
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detailed);
		// The caller supplies the product id under "id". It is sent as productId and later
		// forwarded to the order screen.
		id = this.getIntent().getStringExtra("id");
		initViewPager();
		getData();
	}

	// 初始化
	private void initViewPager() {
		head_container = (ScrollViewContainer) findViewById(R.id.head_container);
		purchase = (Button) findViewById(R.id.purchase);
		purchase.setOnClickListener(this);

		title = (TextView) findViewById(R.id.head_title);
		title.setText("产品详情");

		moreInformation = (TextView) findViewById(R.id.more_infornation);
		moreInformation.setOnClickListener(this);

		back = (RelativeLayout) findViewById(R.id.head_back);
		back.setOnClickListener(this);

		pagerLayout = (LinearLayout) findViewById(R.id.view_pager_content);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		adViewPager = new ViewPager(this);

		// Full screen width and one third of the screen height. For example, a 1080x1920 display
		// gives 1080x640.
		adViewPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels * 1
				/ 3));
		pagerLayout.addView(adViewPager);
		// Stores the WebView in webView before getData runs, so onSuccess can call loadUrl on it.
		webview();
	}

	// 图片切换代码
	private void atomicOption() {
		// Moves to the next page, then blocks the calling thread for 3 s. Going past the last
		// index starts again at 0.
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > imageViews.length - 1) {
			atomicInteger.set(0);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	// 绑定数据适配器
	private void initPageAdapter(ArrayList<String> imgUrl) {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < imgUrl.size(); i++) {
			ImageView pageImage = new ImageView(this);
			// Placeholder background that is visible until FinalBitmap puts the loaded image into
			// the view.
			pageImage.setBackgroundResource(R.drawable.a);
			FinalBitmap.create(getApplicationContext()).display(pageImage,
					imgUrl.get(i));
			pageViews.add(pageImage);
		}
		adapter = new AdPageAdapter(pageViews);
		// The dots are built from pageViews before the adapter is set, one dot per page.
		initCirclePoint();
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());

		// Each pass posts the current index to viewHandler, then atomicOption advances it and
		// sleeps. The thread ends once onDestroy clears isContinue.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isContinue) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(atomicInteger.get());
						atomicOption();
					}
				}
			}
		}).start();
	}

	private void initCirclePoint() {
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		if (pageViews != null) {
			// imageViews has one slot per page. If pageViews is still null, nothing is built.
			imageViews = new ImageView[pageViews.size()];
			for (int i = 0; i < pageViews.size(); i++) {
				imageView = new ImageView(this);

				// Each dot is 14x14 px. The first dot gets ad_l (selected) and the rest get ad_g.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(14, 14));
				imageView.setRight(18);
				imageViews[i] = imageView;

				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.ad_l);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.ad_g);
				}
				group.addView(imageViews[i]);
			}
		}
	}

	// 绑定pageAdapter
	private final class AdPageAdapter extends PagerAdapter {

		/**
		 * Serves the prebuilt views. instantiateItem adds the view for a position to the pager,
		 * and destroyItem removes it.
		 */
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		// 删除视图
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		// instantiate the view
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Syncs the slideshow index with a user swipe, so the automatic cycle continues from
			// the page the user selected.
			atomicInteger.getAndSet(position);
			// Highlights the selected dot and greys every other one. For example, position 1 of 3
			// gives dot 1 ad_l, and dots 0 and 2 ad_g.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.ad_l);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.ad_g);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 停止图片切换线程
		isContinue = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.purchase:// 購買
			// Passes the displayed text, ¥ sign included. The popup shows it as is. Until the
			// product has loaded there is no price to order at.
			if (singlePrice != null) {
				popu(product_price.getText().toString());
			}
			break;
		case R.id.more_infornation:
			// Only makes the WebView visible again. Its content is loaded once, in onSuccess.
			webview();
			break;
		default:
			break;
		}
	}

	// 顯示web視圖
	private void webview() {
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.VISIBLE);
	}

	// 购买弹窗
	private void popu(String price) {
		View layout = LayoutInflater.from(ProductDetailed.this).inflate(
				R.layout.purchase_popu, null);
		// Full screen and focusable. The transparent drawable set below replaces the launcher
		// drawable set just before it, because the later call wins.
		final PopupWindow pwMyPopWindow = new PopupWindow(layout,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		pwMyPopWindow.setContentView(layout);
		pwMyPopWindow.setBackgroundDrawable(ProductDetailed.this.getResources()
				.getDrawable(R.drawable.ic_launcher));

		pwMyPopWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);

		// The popup is shown first. Its child views and listeners are looked up and attached
		// afterwards.
		pwMyPopWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		final TextView purchase_delect = (TextView) layout
				.findViewById(R.id.purchase_delect);
		final TextView product_name = (TextView) layout
				.findViewById(R.id.product_name);
		final TextView popupProductContent = (TextView) layout
				.findViewById(R.id.product_content);
		final TextView product_price = (TextView) layout
				.findViewById(R.id.product_price);
		Button sure = (Button) layout.findViewById(R.id.sure);
		product_price.setText(price);
		// ProductDetailed.this is needed because the local product_name shadows the field of the
		// same name.
		product_name.setText(ProductDetailed.this.product_name.getText());
		popupProductContent.setText(product_content.getText());
		final TextView add_amount = (TextView) layout
				.findViewById(R.id.add_amount);
		final TextView show_amount = (TextView) layout
				.findViewById(R.id.show_amount);
		final TextView subtract_amount = (TextView) layout
				.findViewById(R.id.subtract_amount);
		// count is a field, so it starts at 1 and keeps its last value when the popup is
		// reopened.
		show_amount.setText(count + "");
		add_amount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Raises the count with no upper bound. The handler below lowers it but never
				// below 1.
				int amount = ++count;
				show_amount.setText(amount + "");
			}
		});
		subtract_amount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (count > 1) {
					int amount = --count;
					show_amount.setText(amount + "");
				}
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(getApplicationContext(), submitOrder.class);
				// dealsum is the quantity text. price is the bare unit price string, for example
				// "12.5", not the "¥12.5" text that is displayed.
				it.putExtra("dealsum", show_amount.getText());
				it.putExtra("price", singlePrice);
				it.putExtra("product_name", product_name.getText());
				it.putExtra("product_content", popupProductContent.getText());
				// Sends the id from the starting intent, not the product_id field read from the
				// response.
				it.putExtra("product_id", id);
				startActivity(it);
				pwMyPopWindow.dismiss();
			}
		});

		purchase_delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pwMyPopWindow.dismiss();
			}
		});

	}

	// 獲取數據
	private void getData() {
		product_name = (TextView) findViewById(R.id.product_name);
		product_content = (TextView) findViewById(R.id.product_content);
		product_price = (TextView) findViewById(R.id.product_price);
		use_method = (TextView) findViewById(R.id.use_method);
		product_num = (TextView) findViewById(R.id.product_num);
		shipping_status = (TextView) findViewById(R.id.shipping_status);

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		JSONObject jsonObject = new JSONObject();
		// Same endpoint as the recommendation list; the source value selects the request, here
		// "302" with a productId.
		String url = ConfigHttp.HTTP;

		try {
			jsonObject.put("source", "302");
			jsonObject.put("productId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(getApplicationContext(), id, Toast.LENGTH_LONG).show();
		// The body is a single form parameter, "data", holding the JSON text, for example
		// {"source":"302","productId":"7"}.
		params.put("data", jsonObject.toString()); // key data
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject object = null;
				try {
					object = new JSONObject(t.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON leaves the screen empty and singlePrice null, so
					// the purchase button does nothing.
					return;
				}
				Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
				Log.e("Hing", "地址" + t.toString());

				try {
					// Only status "100" fills the screen. Any missing key throws JSONException,
					// which is caught below and leaves the views set so far.
					if (object.getString("status").equals("100")) {
						JSONObject data = object.getJSONObject("data");
						product_name.setText(data.getString("productName"));
						product_content.setText(data.getString("productInfo"));
						product_price.setText("\u00A5"
								+ data.getDouble("productPrice"));
						singlePrice = data.getDouble("productPrice")+"";
						product_num.setText(data.getString("productSellNum"));
						product_id = data.getString("id");

						ArrayList<String> urls = new ArrayList<String>();
						// productPic and productParam are read from the top-level object, not from
						// data. Each picture path is appended to PICHTTP.
						JSONArray jsonArray = object.getJSONArray("productPic");
						for (int j = 0; j < jsonArray.length(); j++) {
							String picPath = jsonArray.getString(j);
							String picUrl = ConfigHttp.PICHTTP + picPath;
							urls.add(picUrl);
						}
						initPageAdapter(urls);
						webView.loadUrl(data.getString("productDepict"));
						// 运费 免运费
						int tracport = data.getInt("isTransport");
						if (tracport == 0) {
							shipping_status.setText("免运费");
						} else {
							shipping_status.setText("运费： \u00A5" + tracport);
						}
						// 使用方法参数

						JSONArray method = object.getJSONArray("productParam");

						String paramText = "";
						// Joins the params with newlines and no leading newline, for example
						// ["a","b"] gives "a\nb". An empty array gives empty text.
						for (int j = 0; j < method.length(); j++) {
							if (j != 0) {
								paramText += "\n" + method.getString(j);
							} else {
								paramText += method.getString(j);
							}
						}
						use_method.setText(paramText);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
