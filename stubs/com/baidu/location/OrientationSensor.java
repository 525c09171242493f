package com.baidu.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stands in for the location engine's compass, which the SDK does not ship here: the device's
 * orientation sensor, when it has one, gives the direction a fix is set to.
 */
class OrientationSensor implements SensorEventListener {

    private static OrientationSensor instance = null;
    private SensorManager sensorManager = null;
    private float direction = 0.0F;

    private OrientationSensor() {
        try {
            sensorManager = (SensorManager) AppContext.getServiceContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            sensorManager = null;
        }
    }

    public static OrientationSensor getInstance() {
        if (instance == null) {
            instance = new OrientationSensor();
        }
        return instance;
    }

    public boolean isAvailable() {
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
    }

    public float getDirection() {
        return direction;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        direction = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
