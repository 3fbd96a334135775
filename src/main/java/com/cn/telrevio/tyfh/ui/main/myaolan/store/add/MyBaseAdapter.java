/*
 * Backs the address-book list. Each row shows a stored delivery address's name, phone and detail,
 * plus a hidden delete panel that a horizontal swipe opens or closes with an animation. getView
 * binds a row and attaches three listeners that share the adapter-level flags closeOnclick and
 * isOpen, so the touch listener decides for each gesture whether the click that follows is
 * consumed. Tapping a row whose panel is open closes it; tapping a closed row posts source "306"
 * for that address and finishes the hosting activity. The delete button removes the entry locally
 * and posts "305", and both requests go through sendData.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan.store.add;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.MyAddEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBaseAdapter extends BaseAdapter {

    // 能否点击
    private boolean closeOnclick = false;
    /**
     * X of the last ACTION_DOWN, which each MOVE is measured against; one value is shared by every
     * row but is reset at the start of each gesture.
     */
    private float down_x;
    private float move_x;
    private float up_x;
    private Context mContext;
    /**
     * True until the first swipe or tap in a gesture toggles a panel; ACTION_DOWN sets it back to
     * true, so at most one swipe toggle happens per gesture.
     */
    private boolean isOpen = true;
    LayoutInflater mLayoutInflater;
    /**
     * The same list object the caller passed in, so a delete here also removes the entry from the
     * caller's list.
     */
    ArrayList<MyAddEntity> mArrayList;

    public MyBaseAdapter(ArrayList<MyAddEntity> _array, Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mArrayList = _array;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View CurView = null;
        CurView = view;
        MyAddEntity mMyEntity = mArrayList.get(position);
        if (view == null) {
            // Inflated with a null parent, so layout params declared on the layout's root are not
            // applied.
            CurView = mLayoutInflater.inflate(R.layout.activity_item, null);
            holder = new ViewHolder();
            holder.textView = (RelativeLayout) CurView.findViewById(R.id.text_now);
            holder.deletBtn = (Button) CurView.findViewById(R.id.delete_btn);
            holder.deleteLy = (LinearLayout) CurView.findViewById(R.id.delete_ly);
            holder.animLy = (LinearLayout) CurView.findViewById(R.id.anim_ly);
            holder.cell_phone = (TextView) CurView.findViewById(R.id.consignee_no);
            holder.detailed_add = (TextView) CurView.findViewById(R.id.consignee_detailed);
            holder.name = (TextView) CurView.findViewById(R.id.consignee_name);
            CurView.setTag(holder);
        } else {
            holder = (ViewHolder) CurView.getTag();
            // A reused row view starts closed, whichever address it showed before.
            holder.deleteLy.setVisibility(View.INVISIBLE);
        }
        // Final copy so the anonymous listeners below can reach this row's views.
        final ViewHolder holder_ = holder;
        //删除
        holder.deletBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The id is read before the entry is removed. The request then runs in the
                // background while the list redraws at once, without waiting for the server.
                MyAddEntity entity = mArrayList.get(position);
                String id = entity.getAddid();
                mArrayList.remove(position);
                sendData(id, "305");
                MyBaseAdapter.this.notifyDataSetChanged();
                // Closed because this row view will be reused for the item that moves into its
                // place.
                holder_.deleteLy.setVisibility(View.INVISIBLE);
            }
        });
        // 设置展示的内容需要监听施放和收起管理控件
        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (holder_.deleteLy.getVisibility() == View.VISIBLE) {
                    // A tap on an open panel closes it: animLy plays the close animation, and both
                    // layouts are hidden only when it ends.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.closeanim);
                    holder_.animLy.setAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            holder_.deleteLy.setVisibility(View.INVISIBLE);
                            holder_.animLy.setVisibility(View.INVISIBLE);
                        }
                    });
                    holder_.animLy.setVisibility(View.VISIBLE);
                    closeOnclick = true;
                    isOpen = false;
                } else {
                    Toast.makeText(mContext, "UI么", Toast.LENGTH_LONG).show();
                    MyAddEntity entity = mArrayList.get(position);
                    String id = entity.getAddid();
                    // Sends "306" for this address and closes the address book at once, without
                    // waiting for the reply; the order screen below reloads its default address.
                    sendData(id, "306");
                    ((Activity) mContext).finish();

                }
            }
        });
        holder.textView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // only down and up events report closeOnclick as consumed
                boolean handled = false;
                // Down resets the gesture and returns false so the tap can still become a click.
                // Up returns closeOnclick, which is true only if this gesture toggled a panel, so
                // a swipe does not also fire the click listener.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down_x = arg1.getX();
                        closeOnclick = false;
                        isOpen = true;
                        handled = closeOnclick;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move_x = arg1.getX();
                        // A move counts as a swipe once it is more than 20 px from the down point
                        // in either direction. Example: down at 100 and a move to 125 gives 25 and
                        // toggles, while a move to 115 gives 15 and does nothing.
                        if (Math.abs(move_x - down_x) > 20) {
                            // isOpen is true only until the first toggle of this gesture, so later
                            // moves in the same swipe leave the panel alone.
                            if (isOpen) {
                                // A closed panel is INVISIBLE; the swipe opens it.
                                if (holder_.deleteLy.getVisibility() == View.INVISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.openanim);
                                    holder_.animLy.setAnimation(animation);
                                    animation.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // After opening, only the animation layer is hidden;
                                            // deleteLy, made visible before the animation ends,
                                            // stays shown.
                                            holder_.animLy.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    holder_.animLy.setVisibility(View.VISIBLE);
                                    holder_.deleteLy.setVisibility(View.VISIBLE);
                                    closeOnclick = true;
                                    isOpen = false;
                                } else {
                                    // Swiping over an open panel closes it the same way a tap
                                    // does, hiding both layouts when the animation ends.
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.closeanim);
                                    holder_.animLy.setAnimation(animation);
                                    animation.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            holder_.deleteLy.setVisibility(View.INVISIBLE);
                                            holder_.animLy.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    holder_.animLy.setVisibility(View.VISIBLE);
                                    closeOnclick = true;
                                    isOpen = false;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        up_x = arg1.getX();
                        handled = closeOnclick;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
        // Bound on every call, so a recycled row never keeps a previous item's text.
        holder.cell_phone.setText(mMyEntity.getCell_phone());
        holder.detailed_add.setText(mMyEntity.detailed_add);
        holder.name.setText(mMyEntity.getName());
        return CurView;
    }

    /**
     * Cache of one row's child views, stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        public TextView cell_phone;
        public TextView detailed_add;
        public TextView name;
        Button deletBtn;        //删除
        Button default_status;    //默认
        LinearLayout deleteLy;
        LinearLayout animLy;
        RelativeLayout textView;        //背景
        RelativeLayout select_default;
    }

    /**
     * @param id     id
     * @param source 删除 修改
     */
    void sendData(String id, String source) {

        // Posts one address action for the current user. userId and token come from the "user"
        // preferences, with "0" when absent, and the token is sent as the JSESSIONID cookie.
        SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userid = sp.getString("userId", "0");
        String token = sp.getString("token", "0");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
        AjaxParams params = new AjaxParams();
        // The request body is a single form field "data" holding a JSON string with source, userId
        // and deliveryId. The source picks the server action: "305" from the delete button and
        // "306" from a row tap.
        JSONObject json = new JSONObject();
        String url = ConfigHttp.HTTP;

        try {
            json.put("source", source);
            json.put("userId", userid);
            json.put("deliveryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", json.toString());
        // Asynchronous, so sendData returns before the reply arrives. Failures go only to the base
        // callback, and the user sees nothing.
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
                // The raw reply text is logged and shown as a toast without being parsed.
                Log.e("Orlo", t.toString());
                Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();

            }
        });
    }
}
