/*
 * Order confirmation screen for one product. The product id, count and unit price arrive as intent
 * extras, and onCreate computes the total once. init binds the views and loads the user's default
 * delivery address and the merchant's contact with a source "303" request. The radio group sets
 * deliver_type, "0" for headquarters shipping and "1" for self-pickup, and hides the address row
 * for pickup. Manage opens the address book, and onRestart reloads the address on return; submit
 * posts a "401" order built from the extras and the current view texts.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 描述：提交订单
 */
public class submitOrder extends Activity implements View.OnClickListener {
    RelativeLayout back;// 回退
    TextView title;// 标题

    TextView manage_add;// 管理收货地址

    /**
     * Read from preferences in onCreate before init runs, because getData, called from init, sends
     * both.
     */
    private String token;
    private String userid;

    /**
     * Kept as the raw extra strings: id goes out as productId, dealsumString as productNumber and
     * price as productPrice.
     */
    String id, dealsumString, price;

    //收件人信息
    TextView user_name_tex, cell_name_tex, add_name_tex;
    //商家信息
    TextView merchant_name_tex, merchant_cell_name_tex, merchant_add_name_tex;

    //商品信息
    TextView add_name, product_name, amount_tex, amount_order_price;

    //配送方式
    RadioGroup group;
    RadioButton network_pick, entity_pick;

    //提交订单按钮
    Button submitor_sure;

    /**
     * Total of price × count, fixed in onCreate, shown on screen and sent as orderPrice.
     */
    double orderprice;

    //留言
    EditText remark;

    /**
     * Expects string extras "dealsum", "price", "product_id" and "product_name". User id and token come from the
     * "user" preferences, with "0" sent for either when nothing is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.submitorder);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        userid = sp.getString("userId", "0");
        token = sp.getString("token", "0");
        Intent intent = getIntent();
        dealsumString = intent.getStringExtra("dealsum");
        price = intent.getStringExtra("price");
        id = intent.getStringExtra("product_id");
        Toast.makeText(getApplicationContext(), "标准" + dealsumString + price + id, Toast.LENGTH_LONG).show();
        // Both extras must parse as numbers. A missing one throws NullPointerException and a
        // non-numeric one throws NumberFormatException, both before the layout is bound. Example:
        // price "12.5" and dealsum "3" give 37.5. Multiplied as decimals, so "19.9" and "3" give
        // 59.7, not 59.699999999999996.
        orderprice = new BigDecimal(price).multiply(new BigDecimal(dealsumString)).doubleValue();
        // init must run before the three setText calls below, which use the views it binds; init
        // also starts the first address load.
        init();
        product_name.setText(intent.getStringExtra("product_name"));
        amount_tex.setText(dealsumString);
        // Printed as a double, so 37.5 shows as "37.5" and a whole total such as 20 × 3 shows as
        // "60.0"; this text is later passed on to the payment screen.
        amount_order_price.setText(orderprice + "");
    }

    /** Back from the address book: the chosen address is now the default, so reload it. */
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    /**
     * 初始化
     */
    private void init() {
        product_name = (TextView) findViewById(R.id.product_name);
        amount_tex = (TextView) findViewById(R.id.amount_tex);
        amount_order_price = (TextView) findViewById(R.id.amount_order_price);

        add_name = (TextView) findViewById(R.id.add_name);

        add_name_tex = (TextView) findViewById(R.id.add_name_tex);

        title = (TextView) findViewById(R.id.head_title);// 标题
        title.setText("提交订单");

        back = (RelativeLayout) findViewById(R.id.head_back);// 回退
        back.setOnClickListener(this);// 回退

        manage_add = (TextView) findViewById(R.id.manage_add);
        manage_add.setOnClickListener(this);

        submitor_sure = (Button) findViewById(R.id.submitor_sure);
        submitor_sure.setOnClickListener(this);

        network_pick = (RadioButton) findViewById(R.id.network_pick);
        entity_pick = (RadioButton) findViewById(R.id.entity_pick);


        group = (RadioGroup) findViewById(R.id.group);
        // Defaults to headquarters shipping, which matches the address row being visible, until
        // the user picks another button.
        deliver_type = "0";
        // Chooses by the checked button's text, not its id. "总部发货" shows the address row and sets
        // "0", "实体自提" hides it and sets "1", and any other text leaves deliver_type unchanged.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                if (rb.getText().equals("总部发货")) {
                    add_name.setVisibility(View.VISIBLE);
                    add_name_tex.setVisibility(View.VISIBLE);
                    deliver_type = "0";
                } else if (rb.getText().equals("实体自提")) {
                    add_name.setVisibility(View.GONE);
                    add_name_tex.setVisibility(View.GONE);
                    deliver_type = "1";
                }
            }
        });

        //收件人
        user_name_tex = (TextView) findViewById(R.id.user_name_tex);
        cell_name_tex = (TextView) findViewById(R.id.cell_name_tex);
        add_name_tex = (TextView) findViewById(R.id.add_name_tex);

        //商家
        merchant_name_tex = (TextView) findViewById(R.id.merchant_name_tex);
        merchant_cell_name_tex = (TextView) findViewById(R.id.merchant_cell_name_tex);
        merchant_add_name_tex = (TextView) findViewById(R.id.merchant_add_name_tex);

        //留言
        remark = (EditText) findViewById(R.id.remark);

        // The address and merchant fields keep their layout text until this request's reply
        // arrives.
        getData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Manage starts MyAddActivity without waiting for a result; the chosen address comes back
        // through onRestart.
        switch (v.getId()) {
            case R.id.head_back:
                submitOrder.this.finish();
                break;
            case R.id.manage_add:
                intent = new Intent();
                intent.setClass(getApplicationContext(), MyAddActivity.class);
                startActivity(intent);
                break;
            case R.id.submitor_sure:
                getBaseData();
                break;
            default:
                break;
        }
    }

    /**
     * Posts source "303" with the user id and fills the recipient and merchant fields from the
     * reply; it runs from init and again from onRestart. Any JSONException in the reply, such as a
     * missing key, is printed and stops the update at that point, leaving fields already set in
     * place.
     */
    private void getData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams ap = new AjaxParams();
        JSONObject json = new JSONObject();
        String url = ConfigHttp.HTTP;
        fh.addHeader("Cookie", "JSESSIONID=" + token);
        try {
            json.put("source", "303");
            json.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ap.put("data", json.toString());
        fh.post(url, ap, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    Log.e("Orlo", "现在数据" + t.toString());
                    if (json.getString("status").equals("100")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            // isShow "1" hides the self-pickup button.
                            if (data.getString("isShow").equals("1")) {
                                entity_pick.setVisibility(View.GONE);
                                JSONArray storeArray = data.getJSONArray("storeArray");
                                for (int i = 0; i < storeArray.length(); i++) {
                                    storeArray.getJSONObject(i);
                                }
                            }
                            //收货地址
                            JSONArray delivery = data.getJSONArray("delivery");
                            // Only entries with isDefault "1" are shown. If several are marked,
                            // the last one wins; if none is, the recipient fields keep their
                            // previous text.
                            for (int i = 0; i < delivery.length(); i++) {
                                JSONObject deliver = delivery.getJSONObject(i);
                                if (deliver.getString("isDefault").equals("1")) {
                                    user_name_tex.setText(deliver.getString("deliveryPerson"));
                                    cell_name_tex.setText(deliver.getString("deliveryTel"));
                                    // The address line joins the three region codes and the detail
                                    // with no separator between them.
                                    add_name_tex.setText(deliver.getString("territOmitCode") + deliver.getString("territCityCode") + deliver.getString("territAreaCode") + deliver.getString("deliveryDetailed"));
                                }
                            }

                            //商家地址
                            JSONArray merchant_add = data.getJSONArray("storeWl");
                            // Merchant data comes only from the first storeWl entry. An empty
                            // array throws JSONException, caught below, after the recipient fields
                            // are already filled.
                            JSONObject merchant = merchant_add.getJSONObject(0);
                            merchant_add_name_tex.setText(merchant.getString("province") + merchant.getString("city") + merchant.getString("areas") + merchant.getString("address"));
                            merchant_cell_name_tex.setText(merchant.getString("telephone"));
                            merchant_name_tex.setText(merchant.getString("storeName"));
                            return;
                        }
                    } else {
                        // A status other than "100" shows the server's message; a reply without
                        // "message" throws, and the exception is only printed.
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Set to "0" in init and changed only by the radio group; read when the order is submitted.
     */
    String deliver_type;

    /**
     * Posts source "401" to create the order for the product that came in "product_id". storeId is
     * always "1", and transportPrice is always "0".
     */
    private void getBaseData() {
        // The recipient name, phone and address are taken from the view text as getData last set
        // it, and the address is sent whatever deliver_type is.
        FinalHttp fh = new FinalHttp();
        AjaxParams ap = new AjaxParams();
        fh.addHeader("Cookie", "JSESSIONID=" + token);
        String url = ConfigHttp.HTTP;
        JSONObject json = new JSONObject();

        try {
            json.put("source", "401");
            json.put("userId", userid);
            json.put("productId", id);
            json.put("deliveryType", deliver_type);
            json.put("storeId", "1");
            json.put("productNumber", dealsumString);
            json.put("productPrice", price);
            // orderPrice uses the same double-to-text form as the on-screen total, for example
            // "37.5".
            json.put("orderPrice", orderprice + "");
            json.put("transportPrice", "0");
            json.put("comment", remark.getText().toString());
            json.put("userName", user_name_tex.getText().toString());
            json.put("userTel", cell_name_tex.getText().toString());
            json.put("userAddress", add_name_tex.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ap.put("data", json.toString());
        // Asynchronous. A failure shows "失败" followed by the library's message, and a successful
        // reply is first shown raw in a toast.
        fh.post(url, ap, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getApplicationContext(), "失败" + strMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Toast.makeText(getApplicationContext(), "读书1" + t.toString(), Toast.LENGTH_LONG).show();
                try {
                    // A reply that is not JSON or has no "status" key is printed, and no screen
                    // opens.
                    JSONObject json = new JSONObject(t.toString());
                    // Only status "100" opens the payment screen, with the product, count and total
                    // shown here.
                    if (json.getString("status").equals("100")) {
                        Intent intent = new Intent();
                        intent.putExtra("product_name", product_name.getText().toString());
                        intent.putExtra("amount_tex", amount_tex.getText().toString());
                        intent.putExtra("amount_order_price", amount_order_price.getText().toString());
                        intent.setClass(getApplicationContext(), PayMentActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
