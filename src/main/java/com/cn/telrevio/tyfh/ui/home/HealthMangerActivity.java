/*
 * A home-screen Fragment that shows shortcut rows to health-record screens and a blood-glucose or
 * blood-pressure trend chart for the stored user. onCreateView reads the user id, session token
 * and a data flag from the "user" SharedPreferences, and init binds the views and starts the first
 * request. Three selector rows (start date, measurement type, time slot) feed getData through the
 * text of select_type and select_frame and through the selctDate field, so every selection first
 * updates that state and then refetches. getData posts these values as JSON and, on status "100",
 * builds a LineChartView into layout_chart, replacing the placeholder chart drawn by initData.
 * Shortcut rows open activities through Skip, four of the six only after checking that the user id
 * is neither "0" nor empty.
 */
package com.cn.telrevio.tyfh.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.Adapter;
import com.cn.telrevio.tyfh.date.DateTimeSelectorDialogBuilder;
import com.cn.telrevio.tyfh.entity.AnalyzeEntity;
import com.cn.telrevio.tyfh.entity.LiEntity;
import com.cn.telrevio.tyfh.tools.Tools;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.ui.health.DoctorSuggestActivity;
import com.cn.telrevio.tyfh.ui.health.DrugRecordActivity;
import com.cn.telrevio.tyfh.ui.health.MeasureData;
import com.cn.telrevio.tyfh.ui.main.myaolan.CasehisActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.MedhiActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.OnlineActivity;
import com.cn.telrevio.tyfh.ui.main.myaolan.OtherActivity;
import com.cn.telrevio.tyfh.widget.LineChartView;
import com.cn.telrevio.tyfh.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling its own views' clicks, the fragment receives the date dialog's save callback;
 * apart from the network reply, which checks, its methods use getActivity() as if the fragment is
 * attached.
 */
@SuppressLint("ResourceAsColor")
public class HealthMangerActivity extends Fragment implements View.OnClickListener,
        DateTimeSelectorDialogBuilder.OnSaveListener {
    /**
     * Root of the inflated layout; init finds every child view through it, so it must be set
     * before init runs.
     */
    private View view;

    /**
     * The six shortcut rows; onClick tells them apart by view id.
     */
    private RelativeLayout online_data, physician_data,
            other_data, metrical_data, physical_data, drug_data;

    RelativeLayout back;
    TextView title;

    LineChartView lineChartView;

    /**
     * When this holds "1", the metrical row opens MeasureData instead of MedhiActivity.
     */
    private String dontHaveData;

    // 顶部的
    private TextView select_date, select_type, select_frame;
    private RelativeLayout select_date_rel, select_type_rel,
            select_frame_rel;

    WheelView mHours = null;
    WheelView mMins = null;
    WheelView mday = null;
    PopupWindow pwMyPopWindow3 = null;
    String[] mdayArray = new String[]{"00", "01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
            "26", "27", "28", "29", "30",};
    String[] mothArray = new String[]{"01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10", "11", "12", };
    String[] yearsArray;
    String[] hoursArray;
    TextView time_frame, share_to;
    /**
     * Defaults to "0" when nothing is stored, and onClick treats "0" or empty as not logged in.
     */
    private String userid;
    /**
     * Sent as the JSESSIONID cookie on every chart request.
     */
    private String token;
    /**
     * Sent as startDate; init sets it and onSaveSelectedDate replaces it.
     */
    String selctDate;
    /**
     * Built on the first date-row click and reused afterwards, so its save listener is registered
     * once.
     */
    DateTimeSelectorDialogBuilder dialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        view = inflater.inflate(R.layout.health_mange, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        userid = preferences.getString("userId", "0");
        token = preferences.getString("token", "0");
        dontHaveData = preferences.getString("dontHaveData", "");
        // init calls getData, which needs userid and token, so both are read first.
        init();

        return view;
    }

    private void init() {

        // The chart's start date: by default a year back, then the date picked in the dialog.
        selctDate = Tools.getDateYearAgo();
        Log.e("Hing", "今天" + selctDate);
        metrical_data = (RelativeLayout) view.findViewById(R.id.metrical_data);
        metrical_data.setOnClickListener(this);
        physical_data = (RelativeLayout) view.findViewById(R.id.physical_data);
        physical_data.setOnClickListener(this);
        drug_data = (RelativeLayout) view.findViewById(R.id.drug_data);
        drug_data.setOnClickListener(this);
        online_data = (RelativeLayout) view.findViewById(R.id.online_data);
        online_data.setOnClickListener(this);
        physician_data = (RelativeLayout) view
                .findViewById(R.id.physician_data);
        physician_data.setOnClickListener(this);
        other_data = (RelativeLayout) view.findViewById(R.id.other_data);
        other_data.setOnClickListener(this);
        back = (RelativeLayout) view.findViewById(R.id.head_back);
        back.setVisibility(View.GONE);
        title = (TextView) view.findViewById(R.id.head_title);
        title.setText("健康管理");
        layout_chart = (LinearLayout) view.findViewById(R.id.chart_liner);
        select_date = (TextView) view.findViewById(R.id.select_1);
        select_date.setText("选择日期");
        select_type = (TextView) view.findViewById(R.id.select_2);
        // The default type and slot labels are the first entries of bloodf and timefs, and getData
        // sends these labels as type and timeBucket.
        select_type.setText("指尖血糖");
        select_frame = (TextView) view.findViewById(R.id.select_3);
        select_frame.setText("早晨空腹");
        select_date_rel = (RelativeLayout) view
                .findViewById(R.id.select_1_rel);
        select_date_rel.setOnClickListener(this);
        // Bound to select_2_rel, which onClick uses for the type popup.
        select_type_rel = (RelativeLayout) view
                .findViewById(R.id.select_2_rel);
        select_type_rel.setOnClickListener(this);
        select_frame_rel = (RelativeLayout) view
                .findViewById(R.id.select_3_rel);
        select_frame_rel.setOnClickListener(this);
        time_frame = (TextView) view.findViewById(R.id.time_frame);
        // Caption runs from Tools.getDateYearAgo() to today; onSaveSelectedDate rewrites it with the
        // chosen start date.
        time_frame.setText("降糖成果图(" + selctDate + "~" + Tools.getToday() + ")前后6个血糖测量值):");
        // getData only starts an asynchronous request, so initData shows an empty chart at once; a
        // successful reply later clears it and adds the real one.
        getData();
        initData();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.select_1_rel:
                if (dialogBuilder == null) {
                    // The prompt, 366 and the end-date note are passed to the builder; saving a
                    // date calls onSaveSelectedDate on this fragment.
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(getActivity(), "请选择起始日期(仅限一年内)：",
                            366, "系统默认结束日期为当天(" + Tools.getToday() + ")");
                    dialogBuilder.setOnSaveListener(HealthMangerActivity.this);
                }
                dialogBuilder.show();
                break;
            case R.id.select_2_rel:
                popu(bloodf, select_type);
                break;
            case R.id.select_3_rel:
                // The slot list depends on the current type label: glucose gets the seven timefs
                // entries, any other type the four timeff entries. Each branch breaks on its own,
                // so control never falls into the metrical_data case.
                if (select_type.getText().equals("指尖血糖")) {
                    popu(timefs, select_frame);
                    break;
                } else {
                    popu(timeff, select_frame);
                    break;
                }
            case R.id.metrical_data:
                // Read again from preferences on each click instead of using the copy from
                // onCreateView, so a newer stored value takes effect.
                dontHaveData = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("dontHaveData", "");
                if (!userid.equals("0") && !userid.equals("")) {
                    if(dontHaveData.equals("1")){
                        Skip(MeasureData.class);
                    }else{
                        Skip(MedhiActivity.class);
                    }
                } else {
                    Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.physical_data:
                if (!userid.equals("0") && !userid.equals("")) {
                    Skip(CasehisActivity.class);
                } else {
                    Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.drug_data:
                if (!userid.equals("0") && !userid.equals("")) {
                    Skip(DrugRecordActivity.class);
                } else {
                    Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            // Online and other rows open without the login check the other rows make.
            case R.id.online_data:
                Skip(OnlineActivity.class);
                break;
            case R.id.physician_data:
                if (!userid.equals("0") && !userid.equals("")) {
                    Skip(DoctorSuggestActivity.class);
                } else {
                    Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.other_data:
                Skip(OtherActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the given activity with an explicit intent from the hosting activity.
     */
    private void Skip(Class activity) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), activity);
        startActivity(intent);
    }

    private void getData() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // With no stored login this sends JSESSIONID=0.
        finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
        String url = ConfigHttp.HTTP;
        // Body looks like
        // {"source":"102","userId":…,"type":"指尖血糖","timeBucket":"早晨空腹","startDate":…}, built from
        // the visible labels, so callers must set the labels before calling.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", "102");
            jsonObject.put("userId", userid);
            jsonObject.put("type", select_type.getText().toString());
            jsonObject.put("timeBucket", select_frame.getText().toString());
            jsonObject.put("startDate", selctDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text travels as the single form field "data".
        params.put("data", jsonObject.toString());
        // Only onSuccess does work; the other overrides just call the base class, so a failed
        // request leaves the current chart in place.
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
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The home may have closed while the request ran; there is no chart to draw then.
                if (getActivity() == null) {
                    return;
                }
                Log.e("Hing", t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    analyzeEntities = new ArrayList<AnalyzeEntity>();
                    LineChartView v;
                    // Status "100" draws the data array; any other status shows the server's
                    // message as a toast.
                    if (jsonObject.getString("status").equals("100")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The branch is chosen from the type label as it reads when the reply
                        // arrives.
                        if (select_type.getText().equals("指尖血糖")) {
                            // Glucose scale runs 0 to 20 in steps of 2; only measureValuemin is
                            // plotted, and values2 stays empty.
                            final int[] yaxis = {0, 2, 4, 6, 8, 10, 12, 14,
                                    16, 18, 20};
                            HashMap<Float, Float> values = new HashMap<Float, Float>();
                            HashMap<Float, Float> values2 = new HashMap<Float, Float>();
                            ArrayList<Float> xaxis = new ArrayList<Float>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                analyzeEntity = new AnalyzeEntity();
                                analyzeEntity.data = jsonObject2
                                        .getString("measureValuemin");
                                analyzeEntity.date = jsonObject2
                                        .getString("recordDate");
                                // The date has "-" replaced by "." and is parsed as a float, so a
                                // recordDate of "05-12" becomes 5.12f; that number is both an x
                                // position and the key into values, so two records with the same
                                // date keep the later value.
                                xaxis.add(Float.parseFloat(jsonObject2
                                        .getString("recordDate").replace("-",
                                                ".")));
                                values.put(
                                        Float.parseFloat(jsonObject2.getString(
                                                "recordDate").replace("-", ".")),
                                        Float.parseFloat(jsonObject2.getString("measureValuemin")));
                            }
                            // Pads the x axis to at least 12 entries: 5 records get 7 zeros, 12 or
                            // more get none. All padding shares the key 0f, so values gains just
                            // one (0, 0) entry.
                            for (int i = jsonArray.length(); i < 12; i++) {
                                xaxis.add(0f);
                                values.put(0f, 0f);
                            }

                            // Last argument is 0 here and 1 in the other branch and in initData.
                            v = new LineChartView(getActivity(), xaxis,
                                    yaxis, values, values2, "", 0);
                            v.setBackgroundColor(getResources().getColor(R.color.colourless_background));
                            // Clearing first keeps a single chart in the container instead of
                            // stacking a new one under the placeholder or the previous chart.
                            layout_chart.removeAllViews();
                            layout_chart.addView(v);
                        } else {
                            // Any type other than 指尖血糖 lands here: scale 0 to 200 in steps of 20,
                            // with measureValuemin in values and measureValuemax in values2 under
                            // the same date key.
                            final int[] yaxis = {0, 20, 40, 60, 80, 100, 120, 140,
                                    160, 180, 200};
                            HashMap<Float, Float> values = new HashMap<Float, Float>();
                            HashMap<Float, Float> values2 = new HashMap<Float, Float>();
                            ArrayList<Float> xaxis = new ArrayList<Float>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray
                                        .getJSONObject(i);
                                analyzeEntity = new AnalyzeEntity();
                                analyzeEntity.data = jsonObject2
                                        .getString("measureValuemin");
                                analyzeEntity.date = jsonObject2
                                        .getString("recordDate");
                                xaxis.add(Float.parseFloat(jsonObject2
                                        .getString("recordDate").replace("-",
                                                ".")));
                                values.put(
                                        Float.parseFloat(jsonObject2.getString(
                                                "recordDate").replace("-", ".")),
                                        Float.parseFloat(jsonObject2.getString("measureValuemin")));

                                values2.put(
                                        Float.parseFloat(jsonObject2.getString(
                                                "recordDate").replace("-", ".")),
                                        Float.parseFloat(jsonObject2.getString("measureValuemax")));

                            }
                            // Same padding as the glucose branch, applied to both maps.
                            for (int i = jsonArray.length(); i < 12; i++) {
                                xaxis.add(0f);
                                values.put(0f, 0f);
                                values2.put(0f, 0f);
                            }
                            v = new LineChartView(getActivity(), xaxis,
                                    yaxis, values, values2, "", 1);
                            v.setBackgroundColor(getResources().getColor(R.color.colourless_background));
                            layout_chart.removeAllViews();
                            layout_chart.addView(v);
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                jsonObject.getString("message"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Glucose time slots; the first matches the default slot label set in init and restored when
     * glucose is chosen again.
     */
    String[] timefs = new String[]{"早晨空腹", "早餐后2h", "午餐前", "午餐后2h",
            "晚餐前", "晚餐后2h", "睡前"};
    /**
     * Slot choices offered when the type label is not 指尖血糖.
     */
    String[] timeff = new String[]{"早晨空腹", "餐后1h", "餐后2h", "餐后3h"};
    /**
     * Measurement types; the first is the default label set in init.
     */
    String[] bloodf = new String[]{"指尖血糖", "血压"};
    String[] frame = new String[]{"默认时段", "历史时段"};
    ListView listView;
    Adapter adapter;
    ArrayList<LiEntity> entities;
    LiEntity entity;
    View mDecorView = null;

    /**
     * The parameter shadows the timefs field, so the list shows whichever array the caller passes;
     * a pick is written into the given textView, then may change the slot row and refetch.
     */
    private void popu(final String timefs[], final TextView textView) {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.analyze_popu, null);
        // The last constructor argument makes the popup focusable; together with outside-touchable
        // and a background drawable, a tap outside closes it.
        final PopupWindow pwMyPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView = (ListView) contentView.findViewById(R.id.lists);

        pwMyPopWindow.setContentView(contentView);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        // Popup width is a third of the display width minus 32 px: on a 1080 px display, (1080 -
        // 32) / 3 = 349 px.
        int width = d.getWidth() - 32;
        d.getHeight();
        pwMyPopWindow.setWidth(width / 3);

        pwMyPopWindow.setOutsideTouchable(true);
        pwMyPopWindow.setFocusable(true);
        pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.writebg));
        // Shown under the row's label before its list is filled; the adapter set just below
        // supplies the rows.
        pwMyPopWindow.showAsDropDown(textView, 0, 0);
        entities = new ArrayList<LiEntity>();
        // One LiEntity per string, in array order, so a list position matches the array index.
        for (int i = 0; i < timefs.length; i++) {
            entity = new LiEntity();
            entity.textString = timefs[i];
            entities.add(entity);
        }
        adapter = new Adapter(getActivity(), entities, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ListView list = (ListView) parent;
                LiEntity item = (LiEntity) list
                        .getItemAtPosition(position);
                // Marks the tapped row just before the popup is dismissed.
                view.setBackgroundResource(R.drawable.background2);
                // The chosen text goes on the row that opened the popup first, so the request
                // below carries it.
                textView.setText(item.getTextString());
                // 血压 sets the slot label to 高压/低压 and locks the slot row. 历史时段 changes nothing.
                // 指尖血糖 unlocks the row and resets the slot label; a slot just refetches.
                if (item.getTextString().equals("血压")) {
                    select_frame.setText("高压/低压");
                    select_frame_rel.setFocusable(false);
                    select_frame_rel.setEnabled(false);
                    getData();

                } else if (item.getTextString().equals("历史时段")) {
                } else if (item.getTextString().equals("指尖血糖")) {
                    select_frame_rel.setFocusable(true);
                    select_frame_rel.setEnabled(true);
                    select_frame.setText("早晨空腹");
                    getData();
                } else {
                    // Any other pick, such as a time slot or 默认时段, only refetches with the label
                    // just set.
                    getData();
                }
                // Dismissed after every pick, including 历史时段, which changes nothing else.
                pwMyPopWindow.dismiss();
            }
        });

    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        selctDate = selectedDate;
        Log.e("Hing", "时间" + selectedDate);
        getData();
        // The caption's end date here is the first ten characters of Tools.getTime(), while init
        // uses Tools.getToday().
        time_frame.setText("降糖成果图(" + selectedDate + "~" + Tools.getTime().substring(0, 10) + ")前后6个血糖测量值):");

    }

    List<AnalyzeEntity> analyzeEntities;
    AnalyzeEntity analyzeEntity;
    /**
     * Holds one chart view at a time; initData and onSuccess both clear it before adding theirs.
     */
    LinearLayout layout_chart;

    /**
     * Placeholder chart: twelve zero x values, a single (0, 0) point because every put reuses key
     * 0f, the glucose scale and an empty values2.
     */
    private void initData() {
        HashMap<Float, Float> values = new HashMap<Float, Float>();
        HashMap<Float, Float> values2 = new HashMap<Float, Float>();
        LineChartView v;
        final int[] yaxis = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20};
        ArrayList<Float> xaxis = new ArrayList<Float>();
        for (int i = 0; i < 12; i++) {
            xaxis.add(0f);
            values.put(0f, 0f);
        }
        v = new LineChartView(getActivity(), xaxis, yaxis, values, values2,"", 1);
        v.setBackgroundColor(getResources().getColor(R.color.colourless_background));
        layout_chart.removeAllViews();
        layout_chart.addView(v);
    }
}
