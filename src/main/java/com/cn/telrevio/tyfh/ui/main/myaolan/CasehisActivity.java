/*
 * Lets the user stored in the "user" preferences upload a report, made of text plus up to six
 * cropped photos, and browse past reports, on two tab pages built from a map of titles to inflated
 * layouts. A chooser dialog starts the camera or the gallery. The result goes through a crop
 * activity, and the returned bitmap is saved to external storage by saveBitmap and shown in an
 * image slot by setPicToView. The counter sort in saveBitmap and photoCount in setPicToView
 * advance together, and ImgData reads sort to decide how many saved paths to attach. getData fills
 * the history tab, handing its parsed list to the XListView through the Handler. Both requests
 * send the stored token as a JSESSIONID cookie and share the aler loading dialog.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.adapter.HistoryReportAdapter;
import com.cn.telrevio.tyfh.entity.HistoryReportEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.utils.ViewPagerIndicatorView;
import com.cn.telrevio.tyfh.utils.loading.LoadingDialog;
import com.cn.telrevio.tyfh.widget.XListView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused" })
public class CasehisActivity extends Activity implements OnClickListener {
	// Not used as a request code in the shown methods; the camera path uses PHOTO_PICKED_WITH_DATA
	// instead.
	private static final int CAMERA_WITH_DATA = 1;
	// Request code for the camera capture, which onActivityResult answers by cropping the fixed
	// file the camera wrote.
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	RelativeLayout back;
	View view;
	TextView uploading;
	EditText casehis_input;
	LayoutInflater layoutInflater;
	PopupWindow pwMyPopWindow;
	ViewPagerIndicatorView viewPagerIndicatorView;
	ImageView img1, img2, img3, img4, img5, img6;
	// Image slot chosen by ImgState; it keeps its last value when none of ImgState's visibility
	// patterns match.
	ImageView emptySlot = null;
	private Bitmap photo;
	// Directory under external storage built once when the class loads; saveBitmap builds its own
	// directory path rather than reading this field.
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Ldf");
	private File mCurrentPhotoFile;
	// path1 to path6 hold saved photo files in the order they were saved, and ImgData attaches the
	// first sort of them.
	String userid, token, path1, path2, path3, path4, path5, path6;
	// Photos shown so far; each value from 1 to 5 reveals the next image slot.
	int photoCount = 0;
	// Number of saved photo paths, from 0 to 6, advanced only by saveBitmap.
	int sort = 0;
	// Loading dialog shared by the upload and history requests; loading() replaces it, and ImgData
	// creates one only when it is null.
	LoadingDialog aler;
	// Request code for the gallery pick; it has the same value, 1, as CAMERA_WITH_DATA.
	private static final int REQUEST_CODE = 1;
	List<HistoryReportEntity> reportEntities;
	HistoryReportEntity reportEntity;
	private XListView listView;
	// Page number sent with the history request; it stays 1 in the shown code.
	int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_record);
		// Both values default to "0" when the preference is missing, and they are then sent as-is
		// in every request.
		SharedPreferences userinfo = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = userinfo.getString("userId", "0");
		token = userinfo.getString("token", "0");

		layoutInflater = LayoutInflater.from(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		viewPagerIndicatorView = (ViewPagerIndicatorView) this
				.findViewById(R.id.viewpager_indicator_view);
		// The keys double as tab titles and as the handles init uses to find views, so a renamed
		// key must change in both places.
		Map<String, View> map = new HashMap<String, View>();
		map.put("上传报告", LayoutInflater.from(this)
				.inflate(R.layout.casehis, null));
		map.put("历史报告", LayoutInflater.from(this).inflate(
				R.layout.history_report, null));
		// The tab pages are attached before init looks up their children, because those views are
		// not part of the activity's own layout.
		viewPagerIndicatorView.setupLayout(map);
		init(map);
	}

	// Wires the header controls and the six photo slots, then immediately starts the history
	// request. The upload-page views must be found through the map entries, since findViewById on
	// the activity only reaches the header.
	private void init(Map<String, View> map) {
		back = (RelativeLayout) this.findViewById(R.id.head_back);
		back.setOnClickListener(this);
		casehis_input = (EditText) map.get("上传报告").findViewById(
				R.id.casehis_input);
		casehis_input.setEnabled(true);
		uploading = (TextView) this.findViewById(R.id.head_right);
		uploading.setOnClickListener(this);
		uploading.setText("上传");
		img1 = (ImageView) map.get("上传报告").findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img2 = (ImageView) map.get("上传报告").findViewById(R.id.img2);
		img2.setOnClickListener(this);
		img3 = (ImageView) map.get("上传报告").findViewById(R.id.img3);
		img3.setOnClickListener(this);
		img4 = (ImageView) map.get("上传报告").findViewById(R.id.img4);
		img4.setOnClickListener(this);
		img5 = (ImageView) map.get("上传报告").findViewById(R.id.img5);
		img5.setOnClickListener(this);
		img6 = (ImageView) map.get("上传报告").findViewById(R.id.img6);
		img6.setOnClickListener(this);

		listView = (XListView) map.get("历史报告").findViewById(
				R.id.history_report_list);
		// Fires the history request at startup; its callback shows the loading dialog through
		// loading().
		getData();

		// 发送操作结果界面
		sendPopu();
	}

	// All six slots open the same chooser; which slot receives the picture is decided later by
	// ImgState, not by the view that was clicked.
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			ImgData();
			break;
		case R.id.img1:
			doPickPhotoAction();
			break;
		case R.id.img2:
			doPickPhotoAction();
			break;
		case R.id.img3:
			doPickPhotoAction();
			break;
		case R.id.img4:
			doPickPhotoAction();
			break;
		case R.id.img5:
			doPickPhotoAction();
			break;
		case R.id.img6:
			doPickPhotoAction();
			break;
		case R.id.head_back:
			finish();
			break;
		default:
			break;
		}
	}

	// Posts an empty parameter set and only logs the response on success.
	private void SendData() {
		FinalHttp finalHttp = new FinalHttp();
		String url = null;
		AjaxParams params = new AjaxParams();
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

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
				Log.e("Hing", t.toString());
			}

		});
	}

	// Offers camera or gallery in a light-themed list dialog. Both choices end in
	// startActivityForResult, and onActivityResult routes each one on to cropping.
	private void doPickPhotoAction() {
		final Context dialogContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] choices;
		choices = new String[2];
		choices[0] = "拍照";
		choices[1] = "从相册中选择";
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("请上传头像");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the chosen activity starts, so it is gone
						// when the result comes back.
						dialog.dismiss();
						switch (which) {
						case 0:// 拍照
							// With no mounted external storage the camera choice does nothing,
							// because the capture needs a file on that storage.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								final Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full-size image to this fixed file, which
								// onActivityResult reopens by the same path; each capture
								// overwrites the last.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"xiaoma.jpg")));
								startActivityForResult(intent,
										PHOTO_PICKED_WITH_DATA);
							}
							break;
						case 1:// 从相册选择
							// ACTION_PICK on the external images collection returns a content URI
							// in the result intent's data.
							final Intent intent = new Intent(
									Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, REQUEST_CODE);
							break;
						}
					}
				});
		builder.create().show();
	}

	// Formats the current time with the pattern 'img'yyyy-MM-ddHH:mm:ss, then strips colons and
	// dashes. The result is "img" followed by 14 digits (yyyyMMddHHmmss) and ".jpg", so two photos
	// saved within the same second get the same name.
	private String getPhotoFileName() {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'img'yyyy-MM-ddHH:mm:ss");
		return dateFormat.format(date).replace(":", "").replace("-", "")
				+ ".jpg";
	}

	// Drives the photo flow in two stages: a gallery or camera result is sent to the crop
	// activity, and the crop result, with request code 3, is saved and displayed.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, capture or crop returns here, so sort and photoCount stay unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE:
			Log.e("Hing", "=======");
			// Gallery results carry the picked image's URI in getData().
			startPhotoZoom(data.getData());
			System.out.println("set new photo");

			break;
		case PHOTO_PICKED_WITH_DATA:
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;

		case 3:

			// The crop result must carry an intent, because setPicToView reads the bitmap from its
			// extras.
			if (null != data) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	// Returns the last visible slot before the first GONE one. Trace: after one photo, photoCount
	// 1 has made img2 visible, so img1 and img2 are visible, img3 is GONE, and img2 is returned.
	// When all six are visible, img6 is returned each time, so later photos replace its picture.
	private ImageView ImgState() {
		if (img1.getVisibility() == View.VISIBLE
				&& img2.getVisibility() == View.GONE) {
			emptySlot = img1;
		} else if (img1.getVisibility() == View.VISIBLE
				&& img2.getVisibility() == View.VISIBLE
				&& img3.getVisibility() == View.GONE) {
			emptySlot = img2;
		} else if (img1.getVisibility() == View.VISIBLE
				&& img2.getVisibility() == View.VISIBLE
				&& img3.getVisibility() == View.VISIBLE
				&& img4.getVisibility() == View.GONE) {
			emptySlot = img3;
		} else if (img1.getVisibility() == View.VISIBLE
				&& img2.getVisibility() == View.VISIBLE
				&& img3.getVisibility() == View.VISIBLE
				&& img4.getVisibility() == View.VISIBLE
				&& img5.getVisibility() == View.GONE) {
			emptySlot = img4;
		} else if (img1.getVisibility() == View.VISIBLE
				&& img2.getVisibility() == View.VISIBLE
				&& img3.getVisibility() == View.VISIBLE
				&& img4.getVisibility() == View.VISIBLE
				&& img5.getVisibility() == View.VISIBLE
				&& img6.getVisibility() == View.GONE) {
			emptySlot = img5;
		} else if (img1.getVisibility() == View.VISIBLE
				&& img2.getVisibility() == View.VISIBLE
				&& img3.getVisibility() == View.VISIBLE
				&& img4.getVisibility() == View.VISIBLE
				&& img5.getVisibility() == View.VISIBLE
				&& img6.getVisibility() == View.VISIBLE) {
			emptySlot = img6;

		}
		return emptySlot;
	}

	// Sends the report text and the saved photos as one multipart post. The JSON goes under
	// "data", and the images go under sickImg1 to sickImg6, with empty strings for unused keys.
	private void ImgData() {
		FinalHttp finalHttp = new FinalHttp();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();

		AjaxParams params = new AjaxParams();
		Toast.makeText(getApplicationContext(), "来了", Toast.LENGTH_LONG).show();
		// The stored token is sent as the session cookie, so the server identifies the user from
		// it.
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsonObject.put("sickinfo", casehis_input.getText());
			jsonObject.put("source", "205");
			jsonObject.put("userId", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Each branch attaches the first sort files. For example, sort 2 sends path1 and path2
			// as files and empty strings for sickImg3 to sickImg6.
			if (sort == 0) {
				params.put("sickImg1", "");
				params.put("sickImg2", "");
				params.put("sickImg3", "");
				params.put("sickImg4", "");
				params.put("sickImg5", "");
				params.put("sickImg6", "");
			} else if (sort == 1) {
				params.put("sickImg1", new File(path1));
				params.put("sickImg2", "");
				params.put("sickImg3", "");
				params.put("sickImg4", "");
				params.put("sickImg5", "");
				params.put("sickImg6", "");
			} else if (sort == 2) {
				params.put("sickImg1", new File(path1));
				params.put("sickImg2", new File(path2));
				params.put("sickImg3", "");
				params.put("sickImg4", "");
				params.put("sickImg5", "");
				params.put("sickImg6", "");
			} else if (sort == 3) {
				params.put("sickImg1", new File(path1));
				params.put("sickImg2", new File(path2));
				params.put("sickImg3", new File(path3));
				params.put("sickImg4", "");
				params.put("sickImg5", "");
				params.put("sickImg6", "");
			} else if (sort == 4) {
				params.put("sickImg1", new File(path1));
				params.put("sickImg2", new File(path2));
				params.put("sickImg3", new File(path3));
				params.put("sickImg4", new File(path4));
				params.put("sickImg5", "");
				params.put("sickImg6", "");
			} else if (sort == 5) {
				params.put("sickImg1", new File(path1));
				params.put("sickImg2", new File(path2));
				params.put("sickImg3", new File(path3));
				params.put("sickImg4", new File(path4));
				params.put("sickImg5", new File(path5));
				params.put("sickImg6", "");
			} else if (sort == 6) {
				params.put("sickImg1", new File(path1));
				params.put("sickImg2", new File(path2));
				params.put("sickImg3", new File(path3));
				params.put("sickImg4", new File(path4));
				params.put("sickImg5", new File(path5));
				params.put("sickImg6", new File(path6));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("Hing", "数据错误" + e.toString());
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public boolean isProgress() {
				Toast.makeText(getApplicationContext(), "11111111111111",
						Toast.LENGTH_LONG).show();
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
			}

			@Override
			public void onLoading(long count, long current) {

				Toast.makeText(getApplicationContext(), "3333333333333333",
						Toast.LENGTH_LONG).show();
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				Toast.makeText(getApplicationContext(), "44444444444444444444",
						Toast.LENGTH_LONG).show();
				// A dialog is created and shown here only when aler is null; if getData has
				// already set aler, this step shows nothing.
				if (aler == null) {
					aler = new LoadingDialog(CasehisActivity.this);
					aler.show();
				}

				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", "shuju" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" counts as success: the activity closes. Any other status
					// shows the server's "message" text instead.
					if (jsonObject.getString("status").equals("100")) {
						Toast.makeText(getApplicationContext(), "上传成功！",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();

					}
				} catch (Exception e) {
				}

			}

		});
	}

	// Builds a multipart/form-data body by hand and posts path1 alone under the form field "img".
	// It returns 0 when the server answers 200 and -1 on any other code or exception. The body is
	// "--" + boundary, the part headers, a blank line, the raw file bytes, a line break, and
	// finally "--" + boundary + "--".
	private int uploadFile() {

		// A random UUID is used as the boundary so that it is very unlikely to appear inside the
		// file bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		String RequestURL = ConfigHttp.HTTP + "/telrevio/uploadsick.action";
		Toast.makeText(getApplicationContext(), "我来了", Toast.LENGTH_LONG)
				.show();
		File file = new File(path1);
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10 * 1000); // 读取超时
			conn.setConnectTimeout(10 * 1000);
			conn.setDoInput(true); // 允许输入
			conn.setDoOutput(true); // 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);

			if (file != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				OutputStream outputSteam = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ "UTF-8" + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				// The file is copied in 1024-byte chunks, so the whole image is never held in
				// memory at once.
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				/**
				 * 获取响应码 200=成功
				 */
				int res = conn.getResponseCode();
				if (res == HttpURLConnection.HTTP_OK) {
					return 0;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "错误" + e.toString(),
					Toast.LENGTH_LONG).show();
		}
		return -1;
	}

	// Requests the user's report history for the current page and turns each entry into a
	// HistoryReportEntity, holding its text, month-day, year and image list.
	private void getData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = ConfigHttp.HTTP;
		JSONObject jsonObject = new JSONObject();
		finalHttp.addHeader("Cookie", "JSESSIONID=" + token);
		try {
			jsonObject.put("userId", userid);
			jsonObject.put("source", "213");
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (aler != null) {
					aler.dismiss();
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// loading() replaces aler with a new dialog, and onSuccess and onFailure dismiss
				// that dialog.
				loading();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (aler != null) {
					aler.dismiss();
				}
				Log.e("Hing", "来吧" + t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "100" fills the list; any other status leaves the history tab as
					// it was.
					if (jsonObject.getString("status").equals("100")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						reportEntities = new ArrayList<HistoryReportEntity>();
						for (int i = 0; i < jsonArray.length(); i++) {
							reportEntity = new HistoryReportEntity();
							JSONObject object = jsonArray.getJSONObject(i);
							reportEntity.content = object.getString("sickinfo");
							// Assuming uploadDate starts as yyyy-MM-dd, characters 5 to 9 give
							// "MM-dd" and 0 to 3 give the year; the value must be at least 10
							// characters long.
							reportEntity.date = object.getString("uploadDate")
									.substring(5, 10);
							reportEntity.year = object.getString("uploadDate")
									.substring(0, 4);
							JSONArray array = object.getJSONArray("imgArray");
							reportEntity.imgList = new ArrayList<String>();
							for (int j = 0; j < array.length(); j++) {
								reportEntity.imgList.add(j,
										array.getString(j));
							}
							reportEntities.add(reportEntity);
							
						}
						// The parsed list is passed to the handler as msg.obj with what 100, and
						// the handler builds the adapter from it.
						Message msg = new Message();
						msg.what = 100;
						msg.obj = reportEntities;
						handler.sendMessage(msg);

						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Picks the next free path field by sort, advances sort, and writes the bitmap there as PNG at
	// quality 100. Because getPhotoFileName already ends in ".jpg" and ".jpg" is appended again,
	// the file name ends in ".jpg.jpg". When sort is already 6, no path field changes, but the
	// file is still written.
	public void saveBitmap(Bitmap bm) {
		String path11 = Environment.getExternalStorageDirectory()
				+ "/DCIM/ldf";
		String path22 = "/" + getPhotoFileName().trim() + ".jpg";
		if (sort == 0) {
			path1 = path11 + path22;
			sort++;
			Log.e("Hing", "保存图片" + path1);
		} else if (sort == 1) {
			path2 = path11 + path22;
			Log.e("Hing", "保存图片d" + path2);
			sort++;
		} else if (sort == 2) {
			path3 = path11 + path22;
			sort++;
		} else if (sort == 3) {
			path4 = path11 + path22;
			sort++;
		} else if (sort == 4) {
			path5 = path11 + path22;
			sort++;
		} else if (sort == 5) {
			path6 = path11 + path22;
			sort++;
		}
		// Creates the directory on first use, so the FileOutputStream below can open the file.
		File file = new File(path11);
		if (!file.exists()) {
			file.mkdirs();
		}
		File f = new File(path11, path22);
		if (f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("Hing", "错的多哦" + e.toString());
			}
		}
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Log.e("Hing", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("Hing", "错误" + e.toString());

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Hing", "错误22" + e.toString());
		}

	}

	// Asks the system crop activity for a 250 by 250 result, returned inline as a bitmap
	// ("return-data") with request code 3.
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {

			Bitmap photo = bundle.getParcelable("data");
			saveBitmap(photo);
			Drawable drawable = new BitmapDrawable(photo);
			ImgState().setImageDrawable(drawable);

			// Trace: the third photo makes photoCount 3 and reveals img4; from the sixth photo on,
			// no further slot changes visibility.
			photoCount = photoCount + 1;
			if (photoCount == 1) {
				img2.setVisibility(View.VISIBLE);
			} else if (photoCount == 2) {
				img3.setVisibility(View.VISIBLE);
			} else if (photoCount == 3) {
				img4.setVisibility(View.VISIBLE);
			} else if (photoCount == 4) {
				img5.setVisibility(View.VISIBLE);
			} else if (photoCount == 5) {
				img6.setVisibility(View.VISIBLE);
			}

		}
	}

	// Builds a full-screen focusable popup whose cancel icon dismisses it.
	private void sendPopu() {
		View layout = layoutInflater.inflate(R.layout.report_popu, null);
		pwMyPopWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pwMyPopWindow.setContentView(layout);
		ImageView cencle = (ImageView) layout.findViewById(R.id.cencle);
		cencle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pwMyPopWindow.dismiss();
			}
		});
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_launcher));
		pwMyPopWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// This transparent background replaces the icon set just above; PopupWindow needs a
		// background set for outside touches to dismiss it on older Android versions.
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setFocusable(true);
	}

	// Receives the parsed history list from getData's callback and installs a new adapter each
	// time, replacing any previous list contents.
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 100:
				HistoryReportAdapter adapter = new HistoryReportAdapter(
						(ArrayList<HistoryReportEntity>) msg.obj,getApplicationContext(), view);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	// Always creates and shows a new dialog, overwriting whatever aler held before.
	public void loading() {
		aler = new LoadingDialog(this);
		aler.show();
	}
}
