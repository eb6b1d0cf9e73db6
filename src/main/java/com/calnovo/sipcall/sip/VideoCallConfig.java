package com.calnovo.sipcall.sip;

/**
 * Video settings for ISIP.videoDial. Callers pass null and both cores take their settings
 * elsewhere, so it carries none.
 */
public class VideoCallConfig {
}
