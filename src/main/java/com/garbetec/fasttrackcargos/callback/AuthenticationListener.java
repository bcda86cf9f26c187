/*
 * Single-method callback that hands a Fragment to its implementer.
 */
package com.garbetec.fasttrackcargos.callback;

import android.support.v4.app.Fragment;

public interface AuthenticationListener {
	void OnAuthenticationChangeListener(Fragment fragment);
}
