/*
 * Edits a curve of temperature-to-fan-speed points and hands it to the fan controller. onCreate
 * binds the views and loads the unit flag and the curve. Saving, resetting, changing the unit or
 * zone, and editing the curve in the view all end in requestFanControl. Where they also supply
 * points, those go to FanControlClient first. requestFanControl switches to curve mode only when
 * that is the current fan mode; otherwise it shows a notice. The activity is the client's listener
 * between onResume and onPause, and live readings update the labels and the marker on the curve.
 */
package com.ro.settings.activity.fan

import util.PreferenceStore
import util.ToastUtils
import config.DisplayController
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import com.ro.settings.R
import com.ro.settings.activity.SettingsActivityBase
import com.ro.settings.service.test.CpuStressService
import com.ro.settings.service.test.GPUStressService
import com.ro.settings.view.SettingsButton
import fan.FanControlClient
import fan.FanControlClient.CurveListener

class FanTempControlCurveConfigActivity: SettingsActivityBase(), CurveListener, FanTempControlCurveView.CurveChangeListener {

    private lateinit var fanTempControlCurveView: FanTempControlCurveView
    private lateinit var unitSwitch: SwitchCompat
    private lateinit var cpuTempTv: TextView
    private lateinit var gpuTempTv: TextView
    private lateinit var fanSpeedTv: TextView
    private lateinit var thermalManagementZoneRg: RadioGroup
    private lateinit var cpuStressTest: SettingsButton
    private lateinit var gpuStressTest: SettingsButton

    /**
     * Points read back from the view at the last onPause. It stays null until the first pause,
     * which lets onResume tell a first start from a return.
     */
    private var savedPoints: List<FanTempControlCurveView.FanPoint>? = null

    override fun getLayoutResId(): Int = R.layout.activity_curve_config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fanTempControlCurveView = requireViewById(R.id.fanCurveView)
        fanTempControlCurveView.fanTempControlCurveViewListener = this
        unitSwitch = requireViewById(R.id.unitSwitch)
        cpuTempTv = requireViewById(R.id.cpu_temp_tv)
        gpuTempTv = requireViewById(R.id.gpu_temp_tv)
        fanSpeedTv = requireViewById(R.id.fan_speed_tv)
        thermalManagementZoneRg = requireViewById(R.id.thermal_regin_select_rg)
        // The listener is attached before setThermalZoneFromPrefs, so the check() call there can
        // fire it. It then writes the same zone back and calls requestFanControl.
        thermalManagementZoneRg.setOnCheckedChangeListener { _, checkedId -> onThermalZoneChanged(checkedId) }
        setThermalZoneFromPrefs()
        cpuStressTest = requireViewById(R.id.cpu_test)
        cpuStressTest.visibility = View.VISIBLE
        // A tag of 0 means this button has no stress service running; the toggle flips it between
        // 0 and 1.
        cpuStressTest.setTag(0)
        cpuStressTest.setOnClickListener { v -> onCpuStressToggle(v) }
        gpuStressTest = requireViewById(R.id.gpu_test)
        gpuStressTest.visibility = View.VISIBLE
        gpuStressTest.setTag(0)
        gpuStressTest.setOnClickListener { v -> onGpuStressToggle(v) }

        val btnApply = requireViewById<SettingsButton>(R.id.curve_save)
        btnApply.setOnClickListener { v -> onSaveClicked(v) }
        val btnReset = requireViewById<SettingsButton>(R.id.curve_reset)
        btnReset.setOnClickListener { v -> onResetClicked(v) }

        loadSettings()

        // The listener is attached only after loadSettings. Setting isChecked from the stored flag
        // therefore does not save the unit again or call requestFanControl.
        unitSwitch.setOnCheckedChangeListener { _, isChecked -> onUnitSwitchChanged(isChecked) }
    }

    override fun onPause() {
        super.onPause()
        // The points captured here come from the view and include unsaved edits. The line below
        // sends the configuration read through getLocalTempFanSpeedConfiguration instead.
        savedPoints = fanTempControlCurveView.getPoints()
        // Enviar al controlador la curva guardada mientras la pantalla no está visible
        onPointsChanged(FanTempControlCurveView.getLocalTempFanSpeedConfiguration())
        // The listener is cleared only if it is still this activity, so a listener registered
        // elsewhere in the meantime is kept.
        if (FanControlClient.getInstance().listener == this) {
            FanControlClient.getInstance().listener = null
        }
        // A non-zero tag means a stress service is running. performClick takes the toggle's stop
        // branch, which resets the tag to 0 and stops the service.
        if (cpuStressTest.tag != 0) cpuStressTest.performClick()
        if (gpuStressTest.tag != 0) gpuStressTest.performClick()
    }

    override fun onResume() {
        super.onResume()
        FanControlClient.getInstance().listener = this
        // On a return the points captured at pause are sent again, through onPointsChanged, so
        // requestFanControl still runs. On the first start only requestFanControl runs.
        savedPoints?.let {
            onPointsChanged(it)
        } ?: run {
            requestFanControl()
        }
    }

    private fun getStoredOrDefaultPoints(): List<FanTempControlCurveView.FanPoint> {
        return FanTempControlCurveView.getLocalTempFanSpeedConfiguration()
    }

    private fun loadSettings() {
        val tempUnitInCelsius = PreferenceStore.getBoolean("fan_temperature_control_curve_unit", true)
        unitSwitch.isChecked = tempUnitInCelsius
        // The switch is on for Celsius, so the view receives the inverse flag. onUnitSwitchChanged
        // passes it the same way.
        fanTempControlCurveView.setTemperatureUnit(!tempUnitInCelsius)
        // The view starts from the stored curve, or the default steps when none is stored.
        fanTempControlCurveView.setPoints(getStoredOrDefaultPoints())
    }

    @SuppressLint("SetTextI18n")
    private fun setCurrentTemperatures(cpuTemp: Int, gpuTemp: Int, level: Int, fanPercentage: Int) {
        if (unitSwitch.isChecked) {
            cpuTempTv.text = getString(R.string.fan_cpu_temp) + ": $cpuTemp \u2103"
            gpuTempTv.text = getString(R.string.fan_gpu_temp) + ": $gpuTemp \u2103"
        } else {
            // Only the displayed text is converted; the marker below still gets the raw reading.
            cpuTempTv.text = getString(R.string.fan_cpu_temp) + ": " + fanTempControlCurveView.toFahrenheit(cpuTemp) + " \u2109"
            gpuTempTv.text = getString(R.string.fan_gpu_temp) + ": " + fanTempControlCurveView.toFahrenheit(gpuTemp) + " \u2109"
        }
        // For example, fanPercentage 45 and level 3 show as ": 45%(3)" after the label.
        fanSpeedTv.text = getString(R.string.fan_speed) + ": " + fanPercentage + "%" + "(" + level + ")"
        // The selected zone decides which temperature is the marker's x value; the y value is the
        // fan percentage.
        if (DisplayController.thermalZone.getValue() == "CPU") {
            fanTempControlCurveView.setCurrentPoint(Point(cpuTemp, fanPercentage))
        } else {
            fanTempControlCurveView.setCurrentPoint(Point(gpuTemp, fanPercentage))
        }
    }

    private fun onThermalZoneChanged(checkedId: Int) {
        // Any checked id other than cpu_mode is treated as GPU.
        if (checkedId == R.id.cpu_mode) {
            DisplayController.thermalZone.setValue("CPU")
            requestFanControl()
        } else {
            DisplayController.thermalZone.setValue("GPU")
            requestFanControl()
        }
    }

    private fun onCpuStressToggle(v: View) {
        if (v.tag == 0) {
            v.tag = 1
            v.setSelected(true)
            val intent = Intent(this@FanTempControlCurveConfigActivity, CpuStressService::class.java)
            // From API 26 a service started this way must be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        } else {
            v.tag = 0
            v.setSelected(false)
            stopService(Intent(this@FanTempControlCurveConfigActivity, CpuStressService::class.java))
        }
    }

    private fun onGpuStressToggle(v: View) {
        if (v.tag == 0) {
            v.tag = 1
            v.setSelected(true)
            val intent = Intent(this@FanTempControlCurveConfigActivity, GPUStressService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        } else {
            v.tag = 0
            v.setSelected(false)
            stopService(Intent(this@FanTempControlCurveConfigActivity, GPUStressService::class.java))
        }
    }

    private fun onSaveClicked(v: View) {
        saveCurve()
    }

    private fun onResetClicked(v: View) {
        resetCurveToDefaults()
    }

    private fun onUnitSwitchChanged(isChecked: Boolean) {
        fanTempControlCurveView.setTemperatureUnit(!isChecked)
        saveUnitSwitch()
    }

    private fun requestFanControl() {
        // El modo 4 es el único que acepta una curva personalizada
        if (DisplayController.FAN_MODE.getValue() == FanControlClient.MODE_CURVE) {
            FanControlClient.getInstance().setFanMode(FanControlClient.MODE_CURVE, null)
        } else {
            ToastUtils.show(getString(R.string.fan_temperature_notify_message))
        }
    }

    private fun resetCurveToDefaults() {
        PreferenceStore.putBoolean("fan_temperature_control_curve_unit", true)
        // If the switch was off, this fires onUnitSwitchChanged. That writes the flag again and
        // calls requestFanControl once more before the one at the end of this method.
        unitSwitch.isChecked = true
        // The stored curve is removed before the configuration is read on the next line. That read
        // is the same source loadSettings uses.
        PreferenceStore.putString("fan_temp_control_curve_point_key", null)
        val defaultPoints = FanTempControlCurveView.getLocalTempFanSpeedConfiguration()
        fanTempControlCurveView.setPoints(defaultPoints)
        ToastUtils.show(getString(R.string.fan_temperature_reset_message))
        FanControlClient.getInstance().setCurvePoints(defaultPoints)
        requestFanControl()
    }

    @SuppressLint("UseKtx")
    private fun saveCurve() {
        val points = fanTempControlCurveView.getPoints()
        // The curve is kept as a JSON list of the view's points under the same key that reset
        // clears.
        PreferenceStore.putString("fan_temp_control_curve_point_key", Gson().toJson(points))
        ToastUtils.show(getString(R.string.fan_temperature_save_message))
        FanControlClient.getInstance().setCurvePoints(points)
        requestFanControl()
    }

    private fun saveUnitSwitch() {
        PreferenceStore.putBoolean("fan_temperature_control_curve_unit", unitSwitch.isChecked)
        requestFanControl()
    }

    private fun setThermalZoneFromPrefs() {
        if (DisplayController.thermalZone.getValue() == "CPU") {
            thermalManagementZoneRg.check(R.id.cpu_mode)
        } else {
            thermalManagementZoneRg.check(R.id.gpu_mode)
        }
    }

    /**
     * Called by the view when its curve changes, and by onPause and onResume. Each call pushes the
     * given points and then asks for curve mode.
     */
    override fun onPointsChanged(points: List<FanTempControlCurveView.FanPoint>) {
        FanControlClient.getInstance().setCurvePoints(points)
        requestFanControl()
    }

    @SuppressLint("SetTextI18n")
    override fun onFanStatusChanged(cpuTemp: Int, gpuTemp: Int, fanLev: Int, fanPct: Int) {
        // Posting to the view runs the update on the main thread, whichever thread delivers the
        // status.
        fanTempControlCurveView.post {
            setCurrentTemperatures(cpuTemp, gpuTemp, fanLev, fanPct)
        }
    }
}
