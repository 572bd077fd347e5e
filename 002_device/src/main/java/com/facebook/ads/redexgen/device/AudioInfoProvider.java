/*
 * Records audio hardware and state from the AudioManager system service: input devices, whether
 * wired headphones are plugged in, music and speakerphone state, ringer mode and the volume of
 * seven streams. The manager is looked up once in the constructor and may be null. Each reader
 * checks for that and records "error" with false for its keys instead. Readers needing newer APIs
 * record the fixed marker string with false on older levels. collect calls the four groups in
 * order, and readWiredHeadset is reached only through readAudioState, after its null check.
 */
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioInfoProvider extends DeviceInfoCollector {
    private final AudioManager audioManager;

    public AudioInfoProvider(Context context) {
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Read current connected audio devices.
     * Available only from API 23.
     * Calls AudioManager#getDevices(GET_DEVICES_INPUTS).
     */
    private void readAudioDevices() {
        final JSONArray audioDevicesJsonArray = new JSONArray();
        // getDevices needs API 23 (M). With no input devices the loop body never runs, and an
        // empty array is still recorded with true.
        if (apiLevel >= android.os.Build.VERSION_CODES.M && audioManager != null) {
            try {
                for (AudioDeviceInfo device : audioManager
                        .getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                    final JSONObject deviceJson = new JSONObject();
                    deviceJson.put("ProductName", device.getProductName().toString());
                    deviceJson.put("Type", device.getType());
                    audioDevicesJsonArray.put(deviceJson);
                }
                record("audio_devices", audioDevicesJsonArray, true);
            } catch (JSONException e) {
                record("audio_devices", "error", false);
            }

        } else {
            record("audio_devices", "pinkypieunknownpinkypie", false);
        }
    }

    /**
     * Read the audio state of the device.
     */
    private void readAudioState() {
        if (audioManager != null) {
            // readWiredHeadset uses audioManager without checking it for null, so it relies on
            // being called only inside this branch.
            readWiredHeadset();
            record("music_active", audioManager.isMusicActive(), true);
            record("speakerphone", audioManager.isSpeakerphoneOn(), true);
        } else {
            record("wired_headset", "error", false);
            record("music_active", "error", false);
            record("speakerphone", "error", false);
        }
    }

    /**
     * Read the audio devices only for the API > 22.
     * Calls AudioManager#getDevices(GET_DEVICES_OUTPUTS) and checks for a
     * TYPE_WIRED_HEADSET (3) or TYPE_WIRED_HEADPHONES (4) type.
     */
    private void readWiredHeadset() {
        // LOLLIPOP_MR1 is 22, so this is the same API 23 threshold as readAudioDevices, written as
        // strictly greater.
        if (apiLevel > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            final AudioDeviceInfo[] devices = audioManager
                    .getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            boolean foundDevice = false;
            for (AudioDeviceInfo device : devices) {
                final int type = device.getType();

                // The loop stops at the first headset or headphone output. Other outputs, such as
                // the built-in speaker, leave the flag false, and so does an empty device array.
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    foundDevice = true;
                    break;
                }
            }

            record("wired_headset", foundDevice, true);
        } else {
            record("wired_headset", "pinkypieunknownpinkypie", false);
        }
    }

    private void readRingerMode() {
        if (audioManager != null) {
            record("ringer_mode", audioManager.getRingerMode(), true);
        } else {
            record("ringer_mode", "error", false);
        }
    }

    /**
     * getStreamVolume returns each stream's current volume index on that stream's own scale, not a
     * percentage. Values from different streams are therefore not directly comparable.
     */
    private void readStreamVolumes() {
        if (audioManager != null) {
            record("stream_system",
                    audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM),
                    true);

            record("stream_notification",
                    audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION),
                    true);
            record("stream_music",
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    true);
            record("stream_ring",
                    audioManager.getStreamVolume(AudioManager.STREAM_RING),
                    true);
            record("stream_dtmf",
                    audioManager.getStreamVolume(AudioManager.STREAM_DTMF),
                    true);
            record("stream_voice_call",
                    audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                    true);
            record("stream_alarm",
                    audioManager.getStreamVolume(AudioManager.STREAM_ALARM),
                    true);
        } else {
            record("stream_system", "error", false);
            record("stream_notification", "error", false);
            record("stream_music", "error", false);
            record("stream_ring", "error", false);
            record("stream_dtmf", "error", false);
            record("stream_voice_call", "error", false);
            record("stream_alarm", "error", false);
        }
    }

    public final void collect() {
        this.readAudioDevices();
        this.readAudioState();
        this.readRingerMode();
        this.readStreamVolumes();
    }

}
