package com.calnovo.sipcall.sip.agora;

/**
 * The jsapi bye request for the current call. It carries the same fields as the answer request,
 * so it takes them, and their ParamsBean and DataBean, from AnswerParam.
 */
public class HangupParam extends AnswerParam {
}
