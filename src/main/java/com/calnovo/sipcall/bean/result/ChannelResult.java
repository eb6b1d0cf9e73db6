/*
 * Mutable holder for 38 String fields describing one channel: identifiers, caller and callee
 * numbers, dialplan routing, codecs and rates. Each field starts null and has one getter/setter
 * pair that stores and returns the value unchanged, with no validation or conversion. Fields with
 * the initial_ prefix are independent of their unprefixed counterparts, so the two sets may hold
 * different values and nothing here keeps them in step.
 */
package com.calnovo.sipcall.bean.result;

/**
 * Only the implicit no-argument constructor exists and equals, hashCode and toString are not
 * overridden, so instances compare by identity and must be filled through setters.
 */
public class ChannelResult {

    /**
     * Fields are declared in alphabetical order, but the accessors below follow a different
     * grouping; a new field needs both its declaration and its own accessor pair, since nothing
     * ties the two together.
     */
    private String accountcode;
    private String application;
    private String application_data;
    /**
     * call_uuid and uuid are separate fields with separate accessors; no code here links them or
     * copies one into the other.
     */
    private String call_uuid;
    private String callee_direction;
    private String callee_name;
    private String callee_num;
    private String callstate;
    private String cid_name;
    private String cid_num;
    private String context;
    /**
     * created and created_epoch are two independent Strings; neither is derived from the other, so
     * one can be set while the other stays null.
     */
    private String created;
    private String created_epoch;
    private String dest;
    private String dialplan;
    /**
     * direction and callee_direction are stored separately as free text; no fixed set of values is
     * checked.
     */
    private String direction;
    private String hostname;
    private String initial_cid_name;
    private String initial_cid_num;
    private String initial_context;
    private String initial_dest;
    private String initial_dialplan;
    private String initial_ip_addr;
    private String ip_addr;
    private String name;
    private String presence_data;
    private String presence_id;
    /**
     * The read_ and write_ rate and bit rate fields are Strings, so any numeric use needs parsing
     * plus handling of null or non-numeric text.
     */
    private String read_bit_rate;
    private String read_codec;
    private String read_rate;
    /**
     * secure is a String, not a boolean, so a null or empty value is kept as is rather than read
     * as false.
     */
    private String secure;
    private String sent_callee_name;
    private String sent_callee_num;
    private String state;
    private String uuid;
    private String write_bit_rate;
    private String write_codec;
    private String write_rate;

    /**
     * The getter returns the field exactly as last set, or null if it was never set; the same
     * holds for every accessor pair below.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated_epoch() {
        return created_epoch;
    }

    public void setCreated_epoch(String created_epoch) {
        this.created_epoch = created_epoch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCid_name() {
        return cid_name;
    }

    public void setCid_name(String cid_name) {
        this.cid_name = cid_name;
    }

    public String getCid_num() {
        return cid_num;
    }

    public void setCid_num(String cid_num) {
        this.cid_num = cid_num;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getApplication_data() {
        return application_data;
    }

    public void setApplication_data(String application_data) {
        this.application_data = application_data;
    }

    public String getDialplan() {
        return dialplan;
    }

    public void setDialplan(String dialplan) {
        this.dialplan = dialplan;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getRead_codec() {
        return read_codec;
    }

    public void setRead_codec(String read_codec) {
        this.read_codec = read_codec;
    }

    public String getRead_rate() {
        return read_rate;
    }

    public void setRead_rate(String read_rate) {
        this.read_rate = read_rate;
    }

    public String getRead_bit_rate() {
        return read_bit_rate;
    }

    public void setRead_bit_rate(String read_bit_rate) {
        this.read_bit_rate = read_bit_rate;
    }

    public String getWrite_codec() {
        return write_codec;
    }

    public void setWrite_codec(String write_codec) {
        this.write_codec = write_codec;
    }

    public String getWrite_rate() {
        return write_rate;
    }

    public void setWrite_rate(String write_rate) {
        this.write_rate = write_rate;
    }

    public String getWrite_bit_rate() {
        return write_bit_rate;
    }

    public void setWrite_bit_rate(String write_bit_rate) {
        this.write_bit_rate = write_bit_rate;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * presence_id and presence_data are stored independently and are not parsed.
     */
    public String getPresence_id() {
        return presence_id;
    }

    public void setPresence_id(String presence_id) {
        this.presence_id = presence_id;
    }

    public String getPresence_data() {
        return presence_data;
    }

    public void setPresence_data(String presence_data) {
        this.presence_data = presence_data;
    }

    /**
     * accountcode has no underscore in its name, so its accessors are getAccountcode and
     * setAccountcode.
     */
    public String getAccountcode() {
        return accountcode;
    }

    public void setAccountcode(String accountcode) {
        this.accountcode = accountcode;
    }

    /**
     * callstate and state are separate fields; setting one leaves the other untouched.
     */
    public String getCallstate() {
        return callstate;
    }

    public void setCallstate(String callstate) {
        this.callstate = callstate;
    }

    public String getCallee_name() {
        return callee_name;
    }

    public void setCallee_name(String callee_name) {
        this.callee_name = callee_name;
    }

    public String getCallee_num() {
        return callee_num;
    }

    /**
     * callee_num and sent_callee_num are distinct fields, so setting one does not change the
     * other.
     */
    public void setCallee_num(String callee_num) {
        this.callee_num = callee_num;
    }

    public String getCallee_direction() {
        return callee_direction;
    }

    public void setCallee_direction(String callee_direction) {
        this.callee_direction = callee_direction;
    }

    public String getCall_uuid() {
        return call_uuid;
    }

    public void setCall_uuid(String call_uuid) {
        this.call_uuid = call_uuid;
    }

    public String getSent_callee_name() {
        return sent_callee_name;
    }

    public void setSent_callee_name(String sent_callee_name) {
        this.sent_callee_name = sent_callee_name;
    }

    public String getSent_callee_num() {
        return sent_callee_num;
    }

    public void setSent_callee_num(String sent_callee_num) {
        this.sent_callee_num = sent_callee_num;
    }

    public String getInitial_cid_name() {
        return initial_cid_name;
    }

    public void setInitial_cid_name(String initial_cid_name) {
        this.initial_cid_name = initial_cid_name;
    }

    public String getInitial_cid_num() {
        return initial_cid_num;
    }

    public void setInitial_cid_num(String initial_cid_num) {
        this.initial_cid_num = initial_cid_num;
    }

    public String getInitial_ip_addr() {
        return initial_ip_addr;
    }

    /**
     * Sets only the initial_ address; ip_addr keeps its own value, as with the other initial_
     * setters below.
     */
    public void setInitial_ip_addr(String initial_ip_addr) {
        this.initial_ip_addr = initial_ip_addr;
    }

    public String getInitial_dest() {
        return initial_dest;
    }

    public void setInitial_dest(String initial_dest) {
        this.initial_dest = initial_dest;
    }

    public String getInitial_dialplan() {
        return initial_dialplan;
    }

    public void setInitial_dialplan(String initial_dialplan) {
        this.initial_dialplan = initial_dialplan;
    }

    public String getInitial_context() {
        return initial_context;
    }

    public void setInitial_context(String initial_context) {
        this.initial_context = initial_context;
    }
}
