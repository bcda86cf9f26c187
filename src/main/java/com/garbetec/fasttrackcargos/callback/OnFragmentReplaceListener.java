/*
 * Single-method callback that passes an int position to its implementer.
 */
package com.garbetec.fasttrackcargos.callback;

public interface OnFragmentReplaceListener {
    void onFragmentReplacePosition(int position);
}
