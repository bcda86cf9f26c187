/*
 * Single-method callback that receives a View from its caller.
 */
package com.garbetec.fasttrackcargos.callback;

import android.view.View;

public interface OnActionClickListener {
	void onClick(View v);
}
