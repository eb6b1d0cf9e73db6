/*
 * Mutable record of one call: direction, date, length, missed, video and conference flags, the
 * remote number and display name, and the local account. The defaults describe an incoming,
 * unmissed audio call of zero length. setNumber is the only setter with logic, because it also
 * resolves the display name. SIPCallManager copies these fields into a stored CallRecord when a
 * call disconnects.
 */
package com.calnovo.sipcall.sip;

import android.content.Context;

import com.calnovo.sipcall.model.Model;

public class Call {
  private boolean incoming = true;
  private long date;
  /**
   * Length in seconds; saveCallRecord multiplies it by 1000 to back-date the record.
   */
  private int period = 0;
  private String name;
  private String number;
  private boolean missed = false;
  private boolean video = false;
  private boolean conference = false;
  private String localAccount;

  public boolean isConference() {
    return conference;
  }

  public void setConference(boolean conference) {
    this.conference = conference;
  }

  public boolean isIncoming() {
    return incoming;
  }

  public void setIncoming(boolean incoming) {
    this.incoming = incoming;
  }

  public long getDate() {
    return date;
  }

  public void setDate(long date) {
    this.date = date;
  }

  public int getPeriod() {
    return period;
  }

  public void setPeriod(int period) {
    this.period = period;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(Context context, String number) {
    this.number = number;
    // Local contacts are searched first, and the remote lookup runs only when the local one
    // returns an empty string. If both are empty the number itself becomes the name, so number
    // "100" with no contact gives name "100".
    String name = Model.getLocal().queryContactByNumber(context, number);
    if (name.isEmpty()) {
      name = Model.getRemote(context).queryContactByNumber(number);
    }
    if (name.isEmpty()) {
      this.name = number;
    } else {
      this.name = name;
    }
  }

  public boolean isMissed() {
    return missed;
  }

  public void setMissed(boolean missed) {
    this.missed = missed;
  }

  public boolean isVideo() {
    return video;
  }

  public void setVideo(boolean video) {
    this.video = video;
  }

  public String getLocalAccount() {
    return this.localAccount;
  }

  public void setLocalAccount(String localAccount) {
    this.localAccount = localAccount;
  }
}
