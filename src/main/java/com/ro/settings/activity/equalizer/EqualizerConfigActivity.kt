/*
 * Runs the equalizer settings screen. It builds its views whenever the content width changes and
 * binds the on/off switch and seven preset buttons to DisplayController settings, where presets
 * are stored as the numbers 1 to 7. Edits to the custom curve are saved to PreferenceStore. An
 * audition player steps through ringtone files found on the device, or plays the default alarm
 * sound when none are found. Content observers, registered in onResume and removed in onPause,
 * refresh the switch and the preset selection when those settings change elsewhere.
 */
package com.ro.settings.activity.equalizer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Switch
import android.widget.TextView
import com.ro.settings.R
import com.ro.settings.activity.SettingsActivityBase
import com.ro.settings.view.SettingsButton
import util.PreferenceStore
import config.DisplayController
import display.DisplayUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class EqualizerConfigActivity : SettingsActivityBase() {

    companion object {
        private val TAG = EqualizerConfigActivity::class.java.simpleName

        /**
         * Reads the whole asset as UTF-8 text; use closes the reader and, through it, the asset
         * stream. Any failure, such as a missing file, is logged and turns into null, which
         * showPresetInstructions treats as "leave the curve unchanged".
         */
        fun readConfigAsset(context: Context, fileName: String): String? {
            return try {
                val inputStream = context.assets.open(fileName)
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use {
                    it.readText()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load  equalizer config", e)
                null
            }
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, EqualizerConfigActivity::class.java)
        }
    }

    private lateinit var presetInstructions: TextView
    /**
     * Maps preset keys to their buttons. Each layout pass calls put with the same seven keys, so
     * entries are replaced rather than added. The keys must match the strings used in
     * updatePresetSelection, onPresetClicked and showPresetInstructions.
     */
    private val presetButtons = HashMap<String, SettingsButton>()
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var equalizerSwitch: Switch
    private lateinit var equalizerView: EqualizerConfigView
    private lateinit var auditionButton: PlayControllerView

    /**
     * Replaced on every layout pass. The previous instance is released before the new one is
     * created.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private var loadJob: Job? = null
    /**
     * Position in ringtoneFiles. It survives layout passes and is always read modulo the current
     * list size, so it may be out of range between uses.
     */
    private var currentIndex = 0
    private val ringtoneFiles = ArrayList<File>()
    /**
     * Starts at 0, so the first layout pass with a nonzero width builds the content. A pass at
     * width 0 builds nothing.
     */
    private var lastWidth = 0
    override fun getContentLayoutId(): Int {
        // The ratio uses the whole display's real size, not the container. For example, 1920x1080
        // gives 1.78 and the wide layout, while 1280x1024 gives 1.25 and the normal one.
        return if (getScreenAspectRatio(mFlSubContentView.context) > 1.35) R.layout.activity_equalizer_config else R.layout.activity_equalizer_config_normal
    }

    private fun getScreenAspectRatio(context: Context): Float {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return displayMetrics.widthPixels.toFloat() / displayMetrics.heightPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener runs on every layout pass and is never removed, so onLayoutReady itself
        // decides when to rebuild.
        getContentContainer()?.viewTreeObserver?.addOnGlobalLayoutListener { onLayoutReady() }
    }

    private fun onLayoutReady() {
        // Only a width change rebuilds, for example after rotation or a window resize. Height-only
        // changes and ordinary relayouts are ignored.
        if (lastWidth != getContentContainer().width) {
            lastWidth = getContentContainer().width
            // This replaces the content views, so every requireViewById below must run again after
            // it.
            setSubContent(getContentLayoutId())
            equalizerView = requireViewById(R.id.equalizer_view)
            equalizerSwitch = requireViewById(R.id.equalizer_switch)

            presetButtons.apply {
                put("equalizer_preset_key_balance", requireViewById(R.id.eq_balance))
                put("equalizer_preset_key_bass_boost", requireViewById(R.id.eq_bass_boost))
                put("equalizer_preset_key_soft", requireViewById(R.id.eq_soft))
                put("equalizer_preset_key_vital", requireViewById(R.id.eq_vital))
                put("equalizer_preset_key_distinct", requireViewById(R.id.eq_distinct))
                put("equalizer_preset_key_treble_boost", requireViewById(R.id.eq_treble_boost))
                put("equalizer_preset_key_customize", requireViewById(R.id.eq_customize))
            }

            auditionButton = requireViewById(R.id.eq_audition_bt)
            presetInstructions = requireViewById(R.id.preset_instructions_tv)
            // Runs after the map has been refilled, so the freshly inflated buttons get click
            // listeners.
            bindPresetClicks()
            auditionButton.apply {
                // The flag is the requested state. Pausing happens only if the player is actually
                // playing. Any exception from the player, for example when it has not been
                // prepared yet, leaves the control deselected.
                setOnPlayPauseClickListener {
                    try {
                        if (it) {
                            mediaPlayer.start()
                            auditionButton.isSelected = true
                        } else {
                            if (mediaPlayer.isPlaying) {
                                mediaPlayer.pause()
                                auditionButton.isSelected = false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        auditionButton.isSelected = false
                    }
                }
                setOnPrevClickListener {
                    try {
                        // Puts the control into its playing state before the new track is loaded
                        // and started.
                        if (!isPlaying()) {
                            setPlaying(true)
                        }
                        // Returns the player to idle, which setDataSource requires before a new
                        // source can be set.
                        mediaPlayer.reset()
                        if (ringtoneFiles.isNotEmpty()) {
                            // Wraps backwards. With 5 files and currentIndex 0, it is set to 5 and
                            // then decremented to 4, the last file. With currentIndex 3, it
                            // becomes 2.
                            currentIndex = if (currentIndex - 1 < 0) {
                                ringtoneFiles.size
                            } else {
                                currentIndex
                            }
                            currentIndex--
                            val file = ringtoneFiles[currentIndex % ringtoneFiles.size] //安全映射索引
                            mediaPlayer.setDataSource(file.absolutePath)
                        } else {
                            // With no files, the default alarm sound is reloaded and currentIndex
                            // is left unchanged.
                            mediaPlayer.setDataSource(
                                this@EqualizerConfigActivity, RingtoneManager.getDefaultUri(
                                    RingtoneManager.TYPE_ALARM
                                )
                            )
                        }
                        // prepare runs synchronously on the main thread, so playback starts only
                        // after the file is ready.
                        mediaPlayer.prepare()
                        mediaPlayer.seekTo(0)
                        mediaPlayer.start()
                        auditionButton.isSelected = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        auditionButton.isSelected = false
                    }
                }
                setOnNextClickListener {
                    try {
                        if (!isPlaying()) {
                            setPlaying(true)
                        }
                        mediaPlayer.reset()
                        if (ringtoneFiles.isNotEmpty()) {
                            // Wraps forwards. With 5 files and currentIndex 4, the next index is
                            // 0.
                            currentIndex = ((currentIndex + 1) % ringtoneFiles.size)
                            val file = ringtoneFiles[currentIndex % ringtoneFiles.size] //安全映射索引
                            mediaPlayer.setDataSource(file.absolutePath)
                        } else {
                            mediaPlayer.setDataSource(
                                this@EqualizerConfigActivity, RingtoneManager.getDefaultUri(
                                    RingtoneManager.TYPE_ALARM
                                )
                            )
                        }
                        mediaPlayer.prepare()
                        mediaPlayer.seekTo(0)
                        mediaPlayer.start()
                        auditionButton.isSelected = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        auditionButton.isSelected = false
                    }
                }
            }
            equalizerView.setOnEqualizerConfigChangeListener(object :
                EqualizerConfigView.OnEqualizerConfigChangeListener {
                // Stores the exported curve under the key that showPresetInstructions reads back
                // for the customize preset.
                override fun onConfigChanged(v: EqualizerConfigView) {
                    PreferenceStore.putString(
                        "custom_equalizer_config",
                        v.exportConfig()
                    )
                }

                // Reports locked unless the stored preset is 7, the number that onPresetClicked
                // writes for the customize button.
                override fun isLocked(): Boolean {
                    return DisplayController.presetSetting.get() != 7
                }
            })
            // The player of the content being replaced is released with it.
            if (this::mediaPlayer.isInitialized) mediaPlayer.release()
            mediaPlayer = MediaPlayer()
            // Every new player gets the error handler, which returns it to idle after a failure.
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                onAuditionError(mp, what, extra)
            }
            // Listing files runs off the main thread. The list and the player are touched on Main
            // only, and the job is cancelled with the content or the activity it was started for.
            loadJob?.cancel()
            loadJob = CoroutineScope(Dispatchers.Main).launch {
                val found = withContext(Dispatchers.IO) {
                    val list = ArrayList<File>()
                    // A fixed system directory. If it is missing or unreadable, the list stays
                    // empty and the alarm sound is used.
                    val audioDir = File("/product/media/audio/ringtones")
                    if (audioDir.exists()) {
                        val files = audioDir.listFiles()
                        if (files != null) {
                            for (i in files.indices) {
                                // Only regular files among the first 21 listed entries are kept.
                                // listFiles guarantees no order.
                                if (files[i].isFile) {
                                    list.add(files[i])
                                }
                                if (i >= 20) {
                                    break
                                }
                            }
                        }
                    }
                    list
                }
                // The list is replaced on Main, the only thread that reads it in the prev and next
                // handlers.
                ringtoneFiles.clear()
                ringtoneFiles.addAll(found)
                if (ringtoneFiles.isNotEmpty()) {
                    // Keeps the earlier position across rebuilds. For example, currentIndex 7 with
                    // 5 files plays index 2.
                    val file = ringtoneFiles[currentIndex % ringtoneFiles.size] //安全映射索引
                    mediaPlayer.setDataSource(file.absolutePath)
                } else {
                    mediaPlayer.setDataSource(
                        this@EqualizerConfigActivity, RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_ALARM
                        )
                    )
                }
                // The player is prepared and rewound here but not started. Playback begins only
                // through the audition control.
                mediaPlayer.prepare()
                mediaPlayer.seekTo(0)
                // Runs last, so the switch, the presets and the audition control are wired only
                // after the player has its source.
                initStatus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first keeps a pending load from using the player after it is released.
        loadJob?.cancel()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
            auditionButton.isSelected = false
        }
        mediaPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // Observers are registered only while the screen is resumed. Changes made while paused
        // show up at the next notification or the next initStatus.
        contentResolver.unregisterContentObserver(switchObserver)
        contentResolver.unregisterContentObserver(presetObserver)
        if (mediaPlayer.isPlaying) {
            // togglePlaying is called only when the player is really playing, and the button is
            // then shown as not selected.
            auditionButton.togglePlaying()
            auditionButton.isSelected = false
        }
    }

    override fun onResume() {
        super.onResume()
        // false means only this exact settings URI is watched, not URIs beneath it.
        contentResolver.registerContentObserver(
            Settings.System.getUriFor(DisplayController.enabledSetting.key()),
            false,
            switchObserver
        )
        contentResolver.registerContentObserver(
            Settings.System.getUriFor(DisplayController.presetSetting.key()),
            false,
            presetObserver
        )
    }

    /**
     * The handler uses the main looper, so onChange may touch views. Setting isChecked runs the
     * listener from initStatus only when the state actually flips.
     */
    private val switchObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            equalizerSwitch.isChecked = DisplayController.enabledSetting.get()
        }
    }
    private val presetObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            updatePresetSelection()
        }
    }

    /**
     * It is called from a Main coroutine already, so withContext keeps the work on Main.
     */
    private suspend fun initStatus() {
        withContext(Dispatchers.Main) {
            val equalizerEnableText = requireViewById<TextView>(R.id.equalizer_status_text)
            // Each toggle writes the setting and enables or disables the curve, the presets and
            // the audition control together.
            equalizerSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                equalizerEnableText.text =
                    getString(if (isChecked) R.string.equalizer_status_on else R.string.equalizer_status_off)
                DisplayController.enabledSetting.set(isChecked)
                equalizerView.setEqualizerEnabled(isChecked)
                setPresetButtonsEnabled(isChecked)
                DisplayUtils.setViewDisabled(!isChecked, auditionButton)
            }
            // The listener is attached first, so this assignment runs it when the state changes.
            // The lines below apply the state for the case where the state did not change and the
            // listener never fired.
            equalizerSwitch.isChecked = DisplayController.enabledSetting.get()
            equalizerEnableText.text =
                getString(if (equalizerSwitch.isChecked) R.string.equalizer_status_on else R.string.equalizer_status_off)
            equalizerView.setEqualizerEnabled(equalizerSwitch.isChecked)
            setPresetButtonsEnabled(equalizerSwitch.isChecked)
            DisplayUtils.setViewDisabled(!equalizerSwitch.isChecked, auditionButton)
            updatePresetSelection()
        }
    }

    private fun updatePresetSelection() {
        // An unknown number maps to an empty key. No button then matches, and the instruction text
        // keeps its previous value.
        val currentPreset = when (DisplayController.presetSetting.get()) {
            1 -> "equalizer_preset_key_balance"
            2 -> "equalizer_preset_key_bass_boost"
            3 -> "equalizer_preset_key_soft"
            4 -> "equalizer_preset_key_vital"
            5 -> "equalizer_preset_key_distinct"
            6 -> "equalizer_preset_key_treble_boost"
            7 -> "equalizer_preset_key_customize"
            else -> ""
        }
        // HashMap order is unspecified. This does not matter because at most one key matches.
        for ((key, view) in presetButtons) {
            if (key == currentPreset) {
                view.isSelected = true
                showPresetInstructions(key)
            } else {
                view.isSelected = false
            }
        }
    }

    private fun setPresetButtonsEnabled(enabled: Boolean) {
        presetButtons.values.forEach {
            DisplayUtils.setViewDisabled(!enabled, it)
        }
    }

    private fun onAuditionError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // The failed player is reset to idle, so prev and next can load it again and the screen
        // can still stop and release it. Returning false makes MediaPlayer call its completion
        // listener as well.
        player.reset()
        Log.e(TAG, "Play alarm sound error: what=$what, extra=$extra")
        return false
    }

    private fun bindPresetClicks() {
        presetButtons.forEach {
            // A click only stores the number. The highlighted button and the curve change through
            // updatePresetSelection, which presetObserver runs when that setting's URI reports a
            // change.
            it.value.setOnClickListener { v ->
                onPresetClicked(it.key, v)
            }
        }
    }

    private fun onPresetClicked(preset: String, v: View?) {
        // Branch order differs from the numbering, but each pair matches updatePresetSelection:
        // distinct is 5 and treble boost is 6. An unknown key stores nothing.
        when (preset) {
            "equalizer_preset_key_balance" -> DisplayController.presetSetting.set(1)
            "equalizer_preset_key_bass_boost" -> DisplayController.presetSetting.set(2)
            "equalizer_preset_key_soft" -> DisplayController.presetSetting.set(3)
            "equalizer_preset_key_vital" -> DisplayController.presetSetting.set(4)
            "equalizer_preset_key_treble_boost" -> DisplayController.presetSetting.set(6)
            "equalizer_preset_key_distinct" -> DisplayController.presetSetting.set(5)
            "equalizer_preset_key_customize" -> DisplayController.presetSetting.set(7)
        }
    }

    private fun showPresetInstructions(preset: String) {
        // Each preset sets its instruction text and yields the JSON curve to show. Customize
        // prefers the saved curve and falls back to the balance asset when nothing is saved.
        val json: String? = when (preset) {
            "equalizer_preset_key_balance" -> {
                presetInstructions.text = getString(R.string.equalizer_preset_balance_instructions)
                readConfigAsset(this, "equalizer_config/balance.json")
            }

            "equalizer_preset_key_bass_boost" -> {
                presetInstructions.text = getString(R.string.equalizer_preset_bass_boost_instructions)
                readConfigAsset(this, "equalizer_config/bass_boost.json")
            }

            "equalizer_preset_key_treble_boost" -> {
                presetInstructions.text =
                    getString(R.string.equalizer_preset_treble_boost_instructions)
                readConfigAsset(this, "equalizer_config/treble_boost.json")
            }

            "equalizer_preset_key_vital" -> {
                presetInstructions.text = getString(R.string.equalizer_preset_vital_instructions)
                readConfigAsset(this, "equalizer_config/vital.json")
            }

            "equalizer_preset_key_distinct" -> {
                presetInstructions.text = getString(R.string.equalizer_preset_distinct_instructions)
                readConfigAsset(this, "equalizer_config/distinct.json")
            }

            "equalizer_preset_key_soft" -> {
                presetInstructions.text = getString(R.string.equalizer_preset_soft_instructions)
                readConfigAsset(this, "equalizer_config/soft.json")
            }

            "equalizer_preset_key_customize" -> {
                presetInstructions.text = getString(R.string.equalizer_preset_customize_instructions)
                PreferenceStore.getString("custom_equalizer_config", null)
                    ?: readConfigAsset(this, "equalizer_config/balance.json")
            }

            else -> {
                presetInstructions.text = ""
                null
            }
        }

        // Importing only when the JSON differs from the current export means that reselecting the
        // same preset or a repeated notification leaves the curve alone. Null leaves it unchanged
        // too.
        if (json != null && json != equalizerView.exportConfig()) {
            equalizerView.importConfig(json)
        }
    }
}
