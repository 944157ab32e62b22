/*
 * Shows a list of used vehicles, spares and equipment for sale, fetched once per view from a
 * remote product list, and lets the user put an item into a locally stored cart. onCreateView
 * builds the list and its adapter over one shared products list, then calls loadProducts.
 * loadProducts sends a Volley POST, parses the JSON reply into OrderDetails rows and tells the
 * adapter to redraw. On a network error it offers a retry dialog that calls loadProducts again.
 * When the host activity is Enquiry, the fragment also wires that activity's static toolbar icons
 * and pager. Its pager listener opens a premium-listing description dialog whenever the page at
 * index 2 is selected.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.adapter.BuySellAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.OrderDetails;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuySellPartsFragment extends android.support.v4.app.Fragment {

	/**
	 * Set in onCreateView to the title stored in the local session, or to a fallback prompt when
	 * none is stored.
	 */
	String title;

	/**
	 * Local helper that is recreated for each view. It serves the title lookup and the cart
	 * membership check and insert.
	 */
	AppDatabaseHelper session;

	ListView buyList;
	CircularProgressView progressView;
	ProgressDialog progressDialog;
	private BuySellAdapter adapter;

	/**
	 * The adapter holds this same list instance, and loadProducts appends to it. cartClickListener
	 * reads rows from it by position, so its order must match the rows the adapter shows.
	 */
	private List<OrderDetails> products;

	/**
	 * Kept in a field so onDestroyView can remove exactly the instance that was added to the
	 * shared pager.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Builds a dialog with no title bar from dialog_description, stretched to full width with
	 * wrap-content height and centered horizontally. The transparent window background lets the
	 * layout's own shape show through. Its only caller is the pager listener.
	 */
	private void showDescriptionDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setCancelable(true);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_description);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps every other window setting; only height,
		// width and gravity are overridden afterwards.
		wlp.copyFrom(window.getAttributes());
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(wlp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The text is set after show(); the views belong to the dialog's content, so the
		// references found above are still valid. Html.fromHtml turns the fixed markup into styled
		// text, with strong rendered bold and br giving line breaks.
		desc.setText(Html.fromHtml("<p><span style=\"font-weight: 400;\">\u092f\u0939 \u0907\u0938\u094d\u0924\u0947\u092e\u093e\u0932 \u0915\u0940 \u0939\u0941\u0908 \u0935\u093e\u0923\u093f\u091c\u094d\u092f\u093f\u0915 (commercial) \u0935\u093e\u0939\u0928\u094b\u0902 \u092f\u093e \u092a\u0941\u0930\u094d\u091c\u094b\u0902 (spares) \u092f\u093e \u0909\u092a\u0915\u0930\u0923\u094b\u0902 (equipments) \u0915\u0940 \u092c\u093f\u0915\u094d\u0930\u0940 \u0939\u0947\u0924\u0941 \u0938\u0942\u091a\u093f \u0939\u0948\u0902 l \u0939\u092e \u0935\u093e\u0939\u0928 \u0916\u0930\u0940\u0926\u0928\u0947 \u092f\u093e \u092c\u0947\u091a\u0928\u0947 \u0915\u0947 \u0932\u0947\u0928\u0926\u0947\u0928 \u092a\u0930 \u0915\u094b\u0908 \u0915\u092e\u0940\u0936\u0928 \u091a\u093e\u0930\u094d\u091c \u0928\u0939\u0940\u0902 \u0915\u0930\u0924\u0947 \u0939\u0948\u0964 \u092a\u0930\u0902\u0924\u0941 \u092f\u0939 \u0938\u0947\u0935\u093e \u0926\u0947\u0928\u0947 \u092e\u0947\u0902 \u0939\u092e\u0947\u0902 \u0935\u0947\u0930\u093f\u092b\u093f\u0915\u0947\u0936\u0928, \u0938\u0930\u094d\u091f\u093f\u092b\u093f\u0915\u0947\u0936\u0928, \u0935\u0948\u0932\u094d\u092f\u0942\u090f\u0936\u0928 \u092e\u0947\u0902 \u0938\u092e\u092f \u0914\u0930 \u092a\u0948\u0938\u0947 \u0932\u0917\u0924\u0947 \u0939\u0948\u0902 l \u092f\u0926\u093f \u0906\u092a \u092a\u094d\u0930\u0940\u092e\u093f\u092f\u092e \u0932\u093f\u0938\u094d\u091f\u093f\u0902\u0917 \u092e\u0947\u0902\u092c\u0930 \u0939\u0948\u0902 \u092f\u093e \u0916\u0930\u0940\u0926\u0940-\u092c\u093f\u0915\u094d\u0930\u0940 \u0915\u093e \u0935\u094d\u092f\u0939\u093e\u0930 \u0928\u0939\u0940\u0902 \u0939\u094b\u0924\u094b \u0939\u0948\u0902 \u0924\u094b \u0906\u092a\u0928\u0947 \u092d\u0930\u0940 \u0939\u0941\u0908 \u090f\u0921\u0935\u093e\u0902\u0938 \u0930\u0915\u094d\u0915\u092e 100% \u0930\u093f\u092b\u0902\u0921\u0947\u092c\u0932 \u0939\u0948\u0902 l</span></p>\n" +
				"<p>&nbsp;</p>\n" +
				"<p><span style=\"font-weight: 400;\">People / firms interested to sell their used commercial vehicles / spares / equipments have listed their requirement here. By paying nominal amount shown herein you can become Premium Listed member. If you are already our premium listing member or buy-sell transaction does not fructify then this amount paid is 100% refundable.</span></p>\n" +
				"<p>&nbsp;</p>\n" +
				"<p><strong>Premium Listing members get:</strong></p>\n" +
				"<ol>\n" +
				"<br style=\"font-weight: 400;\"><span style=\"font-weight: 400;\">1.Advise on BEST price, BEST vehicle, BEST finance option</span>" +
				"<br><br style=\"font-weight: 400;\"><span style=\"font-weight: 400;\">2.Premium listing on www.booking-service.example FREE </span><strong>for 1 year</strong><span style=\"font-weight: 400;\"> where you get preferred ENQUIRIES for getting preferred \"loads\" for your vehicle. You thus don't need to scout for customers. We will provide you customer enquiries regularly. This will increase your vehicle productivity, turn around times, freight and assured business.</span>" +
				"<br><br style=\"font-weight: 400;\"><span style=\"font-weight: 400;\">3.We DO NOT charge any commission on giving you best price information (name of dealer who can provide lowest price)</span>" +
				"<br><br style=\"font-weight: 400;\"><span style=\"font-weight: 400;\">4.We DO NOT charge any commission for helping you arrange vehicle finance</span>" +
				"<br><br style=\"font-weight: 400;\"><span style=\"font-weight: 400;\">5.If you require, we can also facilitate working capital loan to help expand your business. We DO NOT charge any fees for this</span>" +
				"<br><br style=\"font-weight: 400;\"><span style=\"font-weight: 400;\">6.The most important is PREMIUM LISTING which you get, which is value for money OFFER.</span>" +
				"<br></ol>"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is cancelable, so back or an outside tap cancels it; this listener dismisses
		// it on that path as well as on the close icon.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a blocking, non-cancelable progress dialog, then queues a POST with no form
	 * parameters. Each successful reply appends its items to products. Because products is never
	 * cleared here, each call adds rows on top of those already present.
	 */
	private void loadProducts() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// In Volley's Request.Method, 1 is POST.
		com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1, "http://booking-service.example/buysellvehicle/productlist.php",
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both loading indicators are cleared before parsing, so they go away even
						// when the body is not valid JSON.
						progressView.setVisibility(View.GONE);
						progressDialog.dismiss();
						Log.e("Response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							// getInt throws when status is missing, so the catch below handles
							// that case. A status other than 1 or 0 changes nothing on screen.
							int success = jsonObject.getInt("status");
							JSONArray record;
							if (success == 1) {

								// The array key is read exactly as spelled here.
								record = jsonObject.getJSONArray("product-lsit");
								Log.e("burrecord", "rec" + record);
								for (int i = 0; i < record.length(); i++) {

									JSONObject objc = record.getJSONObject(i);
									OrderDetails order = new OrderDetails();

									// The fields are stored as follows: name goes into code, id
									// into mobile, price into name, wholesale_price into address
									// and imageurl into email. The cart listener relies on this
									// mapping, using mobile (the product id) as the cart key.
									order.setCode(objc.getString("name"));
									order.setMobile(objc.getString("id"));
									order.setName(objc.getString("price"));
									order.setAddress(objc.getString("wholesale_price"));
									order.setEmail(objc.getString("imageurl"));
									// A fixed value that is later passed to the cart insert as its
									// sixth argument.
									order.setPassword("100");

									products.add(order);
								}
								// One notify after the loop redraws every appended row at once.
								adapter.notifyDataSetChanged();

							} else if (success == 0) {
								Log.e("sucess", "0");

								// The reply can arrive after the fragment has detached, when
								// getActivity() is null and a Toast cannot be built.
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "No Data Found",
											Toast.LENGTH_LONG).show();
								}

							}
						} catch (JSONException e) {
							// A parse failure is only printed and the user sees no message. Rows
							// appended before the failure stay in products.
							e.printStackTrace();
						}

					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						// The progress dialog is closed before the retry dialog opens, so the two
						// never stack.
						progressDialog.dismiss();
						showRetryDialog();
					}
				}
		);
		// The arguments are a 12500 ms timeout, 0 retries and a backoff multiplier of 0. The
		// request therefore makes a single attempt, and if no reply comes within 12.5 seconds, the
		// error listener runs.
		stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0));

		AppController.getInstance().addToRequestQueue(stringRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_sell_parts, container,
				false);

		session = new AppDatabaseHelper(getActivity());

		// The title map is read only when the session reports one stored.
		if (session.hasTitle()) {
			HashMap<String, String> params = new HashMap<>();
			params = session.getTitle();
			title = params.get("title");
			Log.e("title_name_db", "null" + title);
		} else {
			title = "Select your default view";
		}

		buyList = (ListView) view
				.findViewById(R.id.buylist);
		progressView = (CircularProgressView) view.findViewById(R.id.progress_view);
		// The list is created before the adapter so the adapter and loadProducts share the same
		// instance. Because a fresh list is made on every view creation, recreating the view does
		// not duplicate rows.
		products = new ArrayList<>();

		adapter = new BuySellAdapter(getActivity(), products, cartClickListener);
		buyList.setAdapter(adapter);
		// The circular indicator starts hidden; loadProducts shows its own progress dialog
		// instead.
		progressView.setVisibility(View.GONE);
		loadProducts();
		// The icons and the pager are static fields of Enquiry, so they are wired only when the
		// host is that activity. Under another host the view is returned at this point, and
		// pageChangeListener stays null.
		if (!(getActivity() instanceof Enquiry)) return view;
		// setOnClickListener replaces any earlier listener, so these icons open the screens set by
		// the most recently created view.
		Enquiry.commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getActivity(), WriteComment.class);
				startActivity(intent);
			}
		});
		Enquiry.searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getActivity(), PrestaSearch.class);
				startActivity(intent);

			}
		});
		Enquiry.cartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getActivity(), AddToCart.class);
				startActivity(intent);
			}
		});

		// Only onPageSelected does anything; the other two callbacks are required by the
		// interface.
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int i) {
			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Selecting the page at index 2 opens the description dialog. Any exception from
				// building it is printed instead of escaping the pager callback.
				if (i == 2) {
					try {
						showDescriptionDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


		};
		Enquiry.viewPager.addOnPageChangeListener(pageChangeListener);
		return view;
	}

	@Override
	public void onDestroyView() {
		// The pager is a static field that this view does not own. Removing the listener stops it
		// from stacking on every view recreation and from opening dialogs for a view that no
		// longer exists. The null check covers the early-return path where no listener was added.
		if (pageChangeListener != null) {
			Enquiry.viewPager.removeOnPageChangeListener(pageChangeListener);
			pageChangeListener = null;
		}
		super.onDestroyView();
	}

	/**
	 * Shared by every row through the adapter. The code expects each clicked view's tag to be an
	 * Integer row position into products.
	 */
	View.OnClickListener cartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();

			// Only clicks on the cart view act; any other view sharing this listener is ignored.
			if (v.getId() == R.id.cart) {
				// An item counts as a duplicate when the same product id (stored in mobile) is
				// already in the cart.
				if (session.hasCartItem(products.get(position)
						.getMobile())) {
					Toast.makeText(getActivity(),
							"This Item is already in your cart",
							Toast.LENGTH_LONG).show();

				} else {
					// Inserts, in order: the product id, name, price, image URL, wholesale price,
					// the fixed "100", an empty string and "1".
					session.insertCartItem(
							products.get(position)
									.getMobile(), products
									.get(position)
									.getCode(), products
									.get(position)
									.getName(), products
									.get(position)
									.getEmail(), products
									.get(position)
									.getAddress(), products
									.get(position)
									.getPassword(), "", "1");
					Toast.makeText(getActivity(),
							"Successfully added in your cart",
							Toast.LENGTH_LONG).show();
				}
				// The cart screen opens in both branches, whether the item was just added or was
				// already there.
				Intent cartIntent = new Intent(getActivity(),
						AddToCart.class);
				startActivity(cartIntent);
			}

		}
	};

	/**
	 * Non-cancelable, so the user must choose. Ok calls loadProducts again, which builds a new
	 * progress dialog and request. Cancel only closes the dialog and leaves the list as it is.
	 */
	protected void showRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog
				.Builder(getActivity());
		builder.setMessage("It's taking Longer than usuall.Do You want to wait?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadProducts();
					}
				});


		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setTitle("Please Note !");
		dialog.show();
	}
}
