/*
 * Turns accelerometer readings into a day's step count. onSensorChanged detects a step, and onStep
 * rolls the day over if needed, adds one to mSteps, saves it to both stores and tells the
 * callback. onCreate resumes the stored count only when its date is today. A screen binds, gets
 * the service through StepBinder and calls registerCallback. reloadSettings must run again after
 * the sensitivity changes, because the limit is cached.
 */
package com.cn.telrevio.tyfh.step;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.cn.telrevio.tyfh.db.StepDao;
import com.cn.telrevio.tyfh.tools.Tools;

/**
 * Counts today's steps from the accelerometer while the app lives. The count is kept in the
 * "state" preferences (steps, date) and in StepDao, one row per day, and told to the bound screen
 * through ICallback.
 */
public class StepService extends Service implements SensorEventListener {
	/** Two steps closer than this (ns) are one. */
	private static final long MIN_STEP_GAP = 250000000L;

	public interface ICallback {
		void stepsChanged(int value);
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder mBinder = new StepBinder();
	private SensorManager mSensorManager;
	private StepDao mStepDao;
	private SharedPreferences mState;
	private ICallback mCallback;
	/**
	 * Gravity plus the sensitivity, e.g. 9.80665 + 2.5 = 12.30665 m/s²; only reloadSettings sets
	 * it.
	 */
	private float mLimit;
	private int mSteps;
	private String mDate;
	/** The acceleration is above the step limit and has not yet fallen back to gravity. */
	private boolean mRising;
	/**
	 * Sensor timestamp (ns) of the last counted step; 0 until the first one.
	 */
	private long mLastStep;

	@Override
	public void onCreate() {
		super.onCreate();
		mStepDao = new StepDao(this);
		mState = getSharedPreferences("state", MODE_PRIVATE);
		mDate = Tools.getToday();
		// A stored count is kept only when its date equals today; any other stored date starts the
		// count at 0.
		mSteps = mDate.equals(mState.getString("date", "")) ? mState.getInt("steps", 0) : 0;
		// Runs before the listener is registered; otherwise mLimit would still be 0 and the first
		// reading would count as a step.
		reloadSettings();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onDestroy() {
		// Unregistering stops sensor callbacks reaching a destroyed service.
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** The screen to tell of each step; it is told today's count at once. */
	public void registerCallback(ICallback callback) {
		mCallback = callback;
		// newDay runs first, so a screen bound after midnight is told 0 rather than the previous
		// day's count.
		newDay();
		tell();
	}

	public void reloadSettings() {
		mLimit = SensorManager.GRAVITY_EARTH
				+ new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(this))
						.getSensitivity();
	}

	/** Sets today's count back to 0. */
	public void resetValues() {
		newDay();
		mSteps = 0;
		save();
		tell();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
		// A step is one rise of the acceleration above the limit; it must fall back to gravity
		// before the next one counts.
		if (!mRising && magnitude > mLimit) {
			mRising = true;
			// A rise within 0.25 s of the last counted step is not counted but still sets mRising,
			// so it too must drop below gravity before another rise counts. Example: rises at 1.00
			// s and 1.20 s are 200000000 ns apart, which is less than 250000000, so only the first
			// counts.
			if (event.timestamp - mLastStep >= MIN_STEP_GAP) {
				mLastStep = event.timestamp;
				onStep();
			}
		} else if (mRising && magnitude < SensorManager.GRAVITY_EARTH) {
			mRising = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** After midnight the count starts again from 0 for the new day. */
	private void newDay() {
		String today = Tools.getToday();
		if (!today.equals(mDate)) {
			mDate = today;
			mSteps = 0;
		}
	}

	private void onStep() {
		newDay();
		mSteps++;
		save();
		tell();
	}

	private void save() {
		// apply() writes the preferences in the background; StepDao gets the same date and count.
		mState.edit().putInt("steps", mSteps).putString("date", mDate).apply();
		mStepDao.save(mDate, mSteps);
	}

	private void tell() {
		// With no bound screen the step is still saved, just not reported.
		if (mCallback != null) {
			mCallback.stepsChanged(mSteps);
		}
	}
}
