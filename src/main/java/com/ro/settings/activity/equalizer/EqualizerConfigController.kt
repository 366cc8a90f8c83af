/*
 * Builds one equalizer on the global output mix when the device allows it, and applies preset
 * gains to it. applyPreset reads each band's center frequency and then loads the JSON of the
 * chosen preset. It matches each entry to a band by frequency, clamps it into bandGains, and
 * passes that array to applyGains, which scales it onto the device's level range. centerFreqs and
 * bandGains are sized once from the band count, so they stay empty when no equalizer could be
 * created.
 */
package com.ro.settings.activity.equalizer

import android.content.Context
import android.media.audiofx.Equalizer
import device.DeviceFeatures
import util.PreferenceStore
import config.DisplayController
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

object EqualizerConfigController {

    /**
     * The equalizer is built with priority -1 on audio session 0. When isAvailable() is false the
     * value stays null, and every later getEqualizer() call becomes a no-op.
     */
    private val equalizerLazy = lazy {
        if (isAvailable()) {
            Equalizer(-1, 0 )
        } else {
            null
        }
    }

    /**
     * Reading equalizerLazy.value here forces the equalizer to be created when the object
     * initializes. The array gets one slot per band, or zero slots when no equalizer exists.
     */
    private val centerFreqs = IntArray(equalizerLazy.value?.numberOfBands?.toInt() ?: 0)

    /**
     * Holds the gain of each band in the -10..10 scale, indexed like centerFreqs; it starts at 0
     * for every band.
     */
    private val bandGains = IntArray(centerFreqs.size)

    private fun getEqualizer(): Equalizer?{
        return equalizerLazy.value
    }

    // Loads the selected preset (or the saved custom one) and applies it to the equalizer.
    @JvmStatic
    fun applyPreset(context: Context){
        try {
            if (!isAvailable()){
                return
            }
            for (i in centerFreqs.indices){
                // getCenterFreq returns milliHertz, so dividing by 1000 stores whole Hz, for
                // example 60000 becomes 60. Preset entries are compared against these values.
                centerFreqs[i] = (getEqualizer()?.getCenterFreq(i.toShort())?.div(1000) ?: 0).toInt()
            }
            val content = when (DisplayController.presetSetting.get()){
                1 -> EqualizerConfigActivity.readConfigAsset(context, "equalizer_config/balance.json")
                2 -> EqualizerConfigActivity.readConfigAsset(context, "equalizer_config/bass_boost.json")
                3 -> EqualizerConfigActivity.readConfigAsset(context, "equalizer_config/soft.json")
                4 -> EqualizerConfigActivity.readConfigAsset(context, "equalizer_config/vital.json")
                5 -> EqualizerConfigActivity.readConfigAsset(context, "equalizer_config/distinct.json")
                6 -> EqualizerConfigActivity.readConfigAsset(context, "equalizer_config/treble_boost.json")
                // The custom preset falls back to the balance asset if nothing has been saved. Any
                // unknown setting gives null, which reapplies the current bandGains unchanged.
                7 -> PreferenceStore.getString("custom_equalizer_config", null)
                    ?: EqualizerConfigActivity.readConfigAsset(context,"equalizer_config/balance.json")
                else -> null
            }
            if (content != null){
                val json = JSONObject(content)
                // If the JSON has no "bands" array, the method returns before it applies gains or
                // changes the enabled state.
                val bandsArray = json.optJSONArray("bands") ?: return
                for (i in 0 until bandsArray.length()){
                    val band = bandsArray.optJSONObject(i) ?: continue
                    val freq = band.optInt("freq", -1)
                    // Int.MIN_VALUE marks a missing gain, so that band keeps its previous value.
                    val gain = band.optInt("gain", Int.MIN_VALUE)
                    for (j in centerFreqs.indices){
                        // The match must be exact. An entry whose freq is not one of the center
                        // frequencies is ignored.
                        if (centerFreqs[j] == freq) {
                            if (gain != Int.MIN_VALUE) bandGains[j] = min(10, max(-10, gain))
                            break
                        }
                    }
                }
            }
            applyGains(bandGains)
            setEnabled(DisplayController.enabledSetting.get())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Maps gains in the range -10..10 onto the equalizer's band level range.
    fun applyGains(gains: IntArray) {
        val range = getEqualizer()?.bandLevelRange ?: return
        for (i in gains.indices) {
            // A positive gain scales the range maximum and a negative gain scales the minimum. For
            // example, with a range of [-1500, 1500], 5 gives 750 and -4 gives -600. When the
            // signs don't line up the result is 0.
            val finalGain = if (gains[i] >= 0 && range[1] >= 0) (gains[i] / 10f * range[1]).toInt()
            else if (gains[i] < 0 && range[0] < 0) (gains[i] / -10f * range[0]).toInt()
            else 0
            getEqualizer()?.setBandLevel(i.toShort(), finalGain.toShort())
        }
    }

    fun isEnabled(): Boolean{
        return getEqualizer()?.enabled ?: false
    }

    fun getBandCenterFreq(bandIndex: Int): Int {
        return centerFreqs[bandIndex]
    }

    fun getBandCount(): Int {
        return centerFreqs.size
    }

    fun getBandGains(): IntArray {
        // Returns the live array, not a copy, so a caller's writes change what the next applyGains
        // or applyPreset sends.
        return this.bandGains
    }

    fun setEnabled(enabled: Boolean) {
        getEqualizer()?.setEnabled(enabled)
    }

    @JvmStatic
    fun isAvailable(): Boolean {
        return !DeviceFeatures.isRestricted() && DeviceFeatures.isSupported()
    }
}
