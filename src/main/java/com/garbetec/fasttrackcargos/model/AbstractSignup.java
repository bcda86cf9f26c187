package com.garbetec.fasttrackcargos.model;

/**
 * Answer of user/add: status "1" with response "3008" for a new user, status "0" with error
 * "3006" for a known, unverified number. Only a response code, as in AbstractLogout.
 */
public class AbstractSignup extends AbstractLogout {
}
