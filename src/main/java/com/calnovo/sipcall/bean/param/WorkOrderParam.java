/*
 * Mutable holder for 21 String fields, each starting null and stored and returned unchanged by its
 * own getter/setter pair. It has no validation, defaults or conversions, so it accepts any partial
 * or inconsistent combination of values. Callers do all parsing of numbers, flags and times.
 */
package com.calnovo.sipcall.bean.param;

/**
 * Only the implicit no-argument constructor exists, so an instance starts empty and is filled
 * through setters. Because equals and hashCode are not overridden, two instances with equal fields
 * still compare as different.
 */
public class WorkOrderParam {

    private String appraise;
    private String channel_uuid;
    private String cid_number;
    /**
     * The four _epoch fields (completed, created, deleted, updated) are Strings, so ordering or
     * arithmetic needs parsing first; comparing them as Strings orders by characters, e.g. "9"
     * sorts after "10".
     */
    private String completed_epoch;
    private String content;
    private String created_epoch;
    /**
     * current_user_id and user_id are separate fields; nothing here keeps them equal or different.
     */
    private String current_user_id;
    private String deleted_epoch;
    /**
     * emergency, privacy and satisfied are Strings as well, so no true/false value or numeric
     * range is enforced here.
     */
    private String emergency;
    private String id;
    private String media_file_id;
    private String privacy;
    private String record_path;
    private String satisfied;
    private String serial_number;
    private String status;
    private String subject;
    private String type;
    private String updated_epoch;
    private String user_id;
    private String wechat_openid;

    /**
     * Accessors keep the underscores of the field names, e.g. getChannel_uuid and setChannel_uuid;
     * renaming a field without renaming its pair changes the property name that bean-style tools
     * derive from the methods.
     */
    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public String getChannel_uuid() {
        return channel_uuid;
    }

    public void setChannel_uuid(String channel_uuid) {
        this.channel_uuid = channel_uuid;
    }

    public String getCid_number() {
        return cid_number;
    }

    public void setCid_number(String cid_number) {
        this.cid_number = cid_number;
    }

    public String getCompleted_epoch() {
        return completed_epoch;
    }

    public void setCompleted_epoch(String completed_epoch) {
        this.completed_epoch = completed_epoch;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_epoch() {
        return created_epoch;
    }

    public void setCreated_epoch(String created_epoch) {
        this.created_epoch = created_epoch;
    }

    public String getCurrent_user_id() {
        return current_user_id;
    }

    public void setCurrent_user_id(String current_user_id) {
        this.current_user_id = current_user_id;
    }

    public String getDeleted_epoch() {
        return deleted_epoch;
    }

    public void setDeleted_epoch(String deleted_epoch) {
        this.deleted_epoch = deleted_epoch;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedia_file_id() {
        return media_file_id;
    }

    public void setMedia_file_id(String media_file_id) {
        this.media_file_id = media_file_id;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getRecord_path() {
        return record_path;
    }

    public void setRecord_path(String record_path) {
        this.record_path = record_path;
    }

    public String getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(String satisfied) {
        this.satisfied = satisfied;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdated_epoch() {
        return updated_epoch;
    }

    public void setUpdated_epoch(String updated_epoch) {
        this.updated_epoch = updated_epoch;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }
}
