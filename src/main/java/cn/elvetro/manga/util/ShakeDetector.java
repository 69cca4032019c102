/*
 * Detects shakes from motion-sensor readings and calls a ShakeListener. On API level 9 or later
 * the constructor picks linear acceleration and its threshold if present; otherwise it uses the
 * accelerometer and a higher threshold, and it shows a toast if neither is available. start and
 * stop register and unregister this object for that sensor.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;

public final class ShakeDetector implements SensorEventListener {
    /**
     * Thresholds are in m/s² and are read once in the constructor, so changes affect only
     * detectors created afterwards; accelerometer readings include gravity of about 9.8 m/s² on
     * the downward axis.
     */
    public static float linearAccelThreshold = 12.0f;
    public static float accelThreshold = 16.0f;

    private ShakeListener listener;

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private float threshold;

    public ShakeDetector(Context context) {
        this.context = context;

        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            if(Build.VERSION.SDK_INT >= 9) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                threshold = linearAccelThreshold;
                if(sensor == null) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    threshold = accelThreshold;
                }
            } else {
                 sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                 threshold = accelThreshold;
            }
        }

        if (sensorManager == null || sensor == null) {
            showUnsupportedToast();
        }
    }
    
    private void showUnsupportedToast() {
        Toast.makeText(context, R.string.sensor_not_supported, Toast.LENGTH_SHORT).show();
    }

    public void start() {
        if (sensorManager != null && sensor != null) {
            // registerListener returns false when registration fails, which shows the same toast.
            boolean supported = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            if (!supported) {
                showUnsupportedToast();
            }
        }
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            // Unregisters this listener from all sensors, whether or not start ran.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Per-axis check: with the default 16, one axis reaching it fires, e.g. x = 17.
            if (Math.abs(x) >= threshold || Math.abs(y) >= threshold || Math.abs(z) >= threshold) {
                if (listener != null) {
                    listener.onShake();
                }
            }
        } else if (sensorType == Sensor.TYPE_LINEAR_ACCELERATION) {
            // Magnitude of the gravity-free vector: x = 10, y = 5, z = 8 gives √189 ≈ 13.7, above
            // the default 12, so it fires; each qualifying event calls onShake again.
            double acceleration = Math.sqrt(x * x + y * y + z * z);
            if (acceleration >= threshold) {
                if (listener != null) {
                    listener.onShake();
                }
            }
        }
    }
}
