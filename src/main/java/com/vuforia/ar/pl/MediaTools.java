/*
 * Static, stateless probes of device media capabilities. One asks the platform H.264 encoder what
 * input buffer stride and slice height it would use for a given frame size and color format. The
 * other checks whether audio can be recorded at all. Failures are logged through DebugLog and
 * reported as null or false.
 */
package com.vuforia.ar.pl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;

public class MediaTools
{

  public static final String MODULENAME = "MediaTools";


  /**
   * Builds a throwaway AVC encoder that is configured but never started, reads its input format,
   * then resets it; the finally block releases it. For example, 1280x720 with neither key reported
   * returns {1280, 720}. Returns null if creating or configuring the codec throws.
   */
  public static int[] getH264InputBufferLayout(int width, int height, int colorFormat) {
    int inputLayoutStride = 0;
    int inputLayoutSliceHeight = 0;
    MediaCodec mediaCodec = null;
    try {
      MediaFormat mediaForamt = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
      mediaForamt.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
      // MediaCodec requires frame rate, bit rate and key-frame interval before an encoder can be
      // configured.
      mediaForamt.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
      mediaForamt.setInteger(MediaFormat.KEY_BIT_RATE, 10000000);
      mediaForamt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
      mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
      mediaCodec.configure(mediaForamt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      MediaFormat inputBufferMediaFormat = mediaCodec.getInputFormat();
      if (inputBufferMediaFormat.containsKey(MediaFormat.KEY_STRIDE)) {
        inputLayoutStride = inputBufferMediaFormat.getInteger(MediaFormat.KEY_STRIDE);
      }
      if (inputBufferMediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
        inputLayoutSliceHeight = inputBufferMediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
      }
      mediaCodec.reset();

      // Zero means the key was absent or reported as zero, and the frame dimensions are used in
      // its place.
      if (inputLayoutStride == 0) {
        inputLayoutStride = width;
      }

      if (inputLayoutSliceHeight == 0) {
        inputLayoutSliceHeight = height;
      }

      int[] inputBufferLayout = new int[2];
      inputBufferLayout[0] = inputLayoutStride;
      inputBufferLayout[1] = inputLayoutSliceHeight;
      return inputBufferLayout;
    } catch (Exception e) {
      DebugLog.LOGE(MODULENAME, "Unable to configure media codec to retrieve input buffer layout: " + e.toString());
    } finally {
      if (mediaCodec != null) {
        try {
          mediaCodec.release();
        } catch (Exception e) {
          // Ignore exceptions at this point
        }
      }
    }
    return null;
  }


  public static boolean isAudioRecordingAvailable(Activity activity)
  {
    // Without the RECORD_AUDIO grant, recording counts as unavailable before any device is
    // queried.
    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
      return false;
    }

    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager == null) {
      DebugLog.LOGE(MODULENAME, "Failed to get audio manager from activity.");
      return false;
    }

    // Recording counts as available only when at least one input device is listed.
    AudioDeviceInfo[] audioInputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
    return audioInputDevices != null && audioInputDevices.length > 0;
  }
}
