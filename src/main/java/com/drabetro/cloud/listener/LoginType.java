package com.drabetro.cloud.listener;

/**
 * Why the login screen was opened. It travels as the "LoginType" extra and comes back with the
 * login event, so the caller can resume the action that needed the login.
 */
public enum LoginType {
    LOGIN,
    JSSDK,
    JSSDK_RELOGIN,
    REPLYCOMMENT,
    MYCOMMENT,
    MYBUDING,
    MYEXCHANGE,
    GOODDETAIL,
    ADDNEWSBROKE,
    MYNEWSBROKE,
    ADDCONSULT,
    MYCONSULT,
    CONSULTDETAIL,
    PLATFORMMYQA,
    PLATFORMHOMEMYQA,
    POAMYQA,
    POAHOMEMYQA,
    POAHOMEPUTQA,
    POAENTERPLATFORM,
    ADD_POA_CONSULT,
    POA_ACCOUNT_MY_CONSULT,
    POA_CONSULT_DETAIL,
    POA_EVALUATION
}
