// Stand-in for the key-mapping service SDK's SensorConfig (outside code, not served): the motion-sensor
// mapping settings that SensorConfigDialog edits and config.ConfigManager keeps.
package com.ro.mapping.base.config;

public class SensorConfig {
    public boolean enableSensor;
    /** Key the sensor maps to, e.g. "L1". */
    public String codeName;
    public int target;
    public int sensorRadius;
    public int sensorCenter;
    public int sensorXMin;
    public int sensorYMin;
    public int sensorXOffset;
    public int sensorYOffset;

    public SensorConfig(boolean enableSensor, String codeName, int target, int sensorRadius, int sensorCenter,
                        int sensorXMin, int sensorYMin, int sensorXOffset, int sensorYOffset) {
        this.enableSensor = enableSensor;
        this.codeName = codeName;
        this.target = target;
        this.sensorRadius = sensorRadius;
        this.sensorCenter = sensorCenter;
        this.sensorXMin = sensorXMin;
        this.sensorYMin = sensorYMin;
        this.sensorXOffset = sensorXOffset;
        this.sensorYOffset = sensorYOffset;
    }
}
