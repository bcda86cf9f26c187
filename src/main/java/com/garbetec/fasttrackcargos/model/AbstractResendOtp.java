package com.garbetec.fasttrackcargos.model;

/**
 * Answer of user/resendotp: only a response code, as in AbstractLogout.
 */
public class AbstractResendOtp extends AbstractLogout {
}
