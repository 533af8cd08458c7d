/*
 * An empty class whose only member is a public constructor that does nothing.
 */
package com.lanvino.common.suainterface.jni;

public class TrieWrapper_swig {
  public TrieWrapper_swig() {
  }
}
