/*
 * Integer ids for data-binding variables: _all is 0, viewmodel is 1.
 */
package com.telmetia.stingray;

public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;
}
