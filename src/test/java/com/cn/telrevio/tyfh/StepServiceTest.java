package com.cn.telrevio.tyfh;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;

import com.cn.telrevio.tyfh.db.StepDao;
import com.cn.telrevio.tyfh.entity.Step;
import com.cn.telrevio.tyfh.step.StepService;
import com.cn.telrevio.tyfh.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
	Application app;
	ShadowSensorManager sensors;
	Sensor accelerometer;
	int told = -1;
	long time = 1000000000L;

	/** Starts and binds the pedometer as AnalyzeActivity.onResume does, its callback noting the steps told. */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		Intent intent = new Intent(app, StepService.class);
		// Robolectric runs no service by itself: the real one is created and its binder handed to bindService.
		StepService service = Robolectric.buildService(StepService.class, intent).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, StepService.class), service.onBind(intent));
		app.startService(intent);
		app.bindService(intent, new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder binder) {
				StepService s = ((StepService.StepBinder) binder).getService();
				s.registerCallback(new StepService.ICallback() {
					public void stepsChanged(int value) {
						told = value;
					}
				});
				s.reloadSettings();
			}

			public void onServiceDisconnected(ComponentName className) {
			}
		}, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Accelerometer readings of these magnitudes (m/s²), 100 ms apart. */
	void feel(float... magnitudes) {
		for (float m : magnitudes) {
			time += 100000000L;
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 3, 4, (float) Math.sqrt(m * m - 25) }).setTimestamp(time).build());
		}
	}

	// J15
	@Test
	public void countsStepsAndRecordsToday() {
		assertEquals(0, told);
		for (int i = 0; i < 6; i++) {
			feel(9.8f, 13.5f, 9.8f, 7f);
		}
		assertEquals(6, told);
		ArrayList<Step> days = new StepDao(app).queryAll();
		assertEquals(1, days.size());
		assertEquals(Tools.getToday(), days.get(0).getDate());
		assertEquals("6", days.get(0).getSteps());
	}

	@Test
	public void shakesAndBouncesAreNoSteps() {
		feel(9.8f, 11.5f, 9f, 12f, 8.5f, 11f);
		assertEquals(0, told);
		// Above the limit and back, but 200 ms apart: one step. A dip that stays above gravity is none.
		feel(13.5f, 9f, 13.5f, 9f, 13.5f, 10.5f, 13.5f, 10.5f, 13.5f);
		assertEquals(2, told);
	}
}
