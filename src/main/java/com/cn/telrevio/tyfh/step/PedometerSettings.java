/*
 * Wraps a SharedPreferences that holds the step sensitivity, a maintain option, a running flag and
 * a last_seen time. StepService reads getSensitivity when it reloads its limit. The save methods
 * and isNewStart together decide whether a returning screen starts over or resumes.
 */
package com.cn.telrevio.tyfh.step;

import android.content.SharedPreferences;

/**
 * The pedometer's settings and whether its service was running when the screen was last left.
 */
public class PedometerSettings {
	/** A screen left longer ago than this counts as a new start. */
	private static final long NEW_START_AFTER = 10 * 60 * 1000;

	private SharedPreferences mSettings;

	public PedometerSettings(SharedPreferences settings) {
		mSettings = settings;
	}

	/** How far (m/s²) the acceleration must rise above gravity to count a step. */
	public float getSensitivity() {
		// With the default 2.5, StepService counts a step above 9.80665 + 2.5 = 12.30665 m/s².
		return mSettings.getFloat("sensitivity", 2.5f);
	}

	/** The stored maintain option, 0 when none is set. */
	public int getMaintainOption() {
		return mSettings.getInt("maintain", 0);
	}

	public boolean isServiceRunning() {
		return mSettings.getBoolean("service_running", false);
	}

	/** True when the screen was never left, was quit, or was left long ago. */
	public boolean isNewStart() {
		long last = mSettings.getLong("last_seen", 0);
		// Example: a last_seen written 11 minutes ago gives 660000 > 600000, so it is a new start.
		return last == 0 || System.currentTimeMillis() - last > NEW_START_AFTER;
	}

	public void saveServiceRunningWithTimestamp(boolean running) {
		// Both keys go in one commit, so the flag and its time are stored together.
		mSettings.edit().putBoolean("service_running", running)
				.putLong("last_seen", System.currentTimeMillis()).commit();
	}

	public void saveServiceRunningWithNullTimestamp(boolean running) {
		// Writing 0 makes the next isNewStart true, whatever the flag says.
		mSettings.edit().putBoolean("service_running", running).putLong("last_seen", 0).commit();
	}

	public void clearServiceRunning() {
		// last_seen stays as it was.
		mSettings.edit().putBoolean("service_running", false).commit();
	}
}
