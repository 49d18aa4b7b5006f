/*
 * Final class with only a public no-argument constructor and no members.
 */
package com.belteto.belteto;

public final class Constants
{

  public Constants()
  {
  }
}
