/*
 * Holds the app's custom permission name as a string constant.
 */
package com.garbetec.fasttrackcargos;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE =
        "com.garbetec.fasttrackcargos.permission.MAPS_RECEIVE";

  }
}
