/*
 * Selects which SIP backend the app uses and starts both of them. getSIP reads the stored core
 * type on every call, so a changed setting applies at the next lookup. Any unrecognized value
 * falls through to BareSIPImpl. init sets up both backends once per process, guarded by a static
 * flag.
 */
package com.calnovo.sipcall.sip;

import android.content.Context;

import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.agora.AgoraImpl;
import com.calnovo.sipcall.sip.baresip.BareSIPImpl;

public class SIPModel {
  private static boolean init = false;

  public static ISIP getSIP(Context context) {
    switch (Model.getLocal().getSIPCoreType(context)) {
      case Const.SIP_CORE_BARESIP:
      default:
        return BareSIPImpl.getInstance();
      case Const.SIP_CORE_AGORA:
        return AgoraImpl.getInstance();
    }
  }

  public static void init(Context context) {
    if (!init) {
      init = true;
      // The application context is passed, so the backends keep that context rather than the
      // caller's.
      BareSIPImpl.getInstance().init(context.getApplicationContext());
      AgoraImpl.getInstance().init(context.getApplicationContext());
    }
  }
}
