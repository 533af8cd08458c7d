/*
 * Declares static native entry points only. Each call throws an UnsatisfiedLinkError if the native
 * library that implements it has not been loaded into the process.
 */
package com.lanvino.common.suainterface.jni;

/**
 * Native crash handling, implemented in the cpccrashreportv7 library (loaded by
 * Utils.loadCPLibraries before any of these is called).
 */
public class NativeCrashHandler {
  /**
   * Installs the native crash handler, which writes its crash dumps into dumpPath.
   */
  public final static native void setUpBreakpad(String dumpPath);
  /**
   * Deliberate native crashes, for the crash test dial codes of CrashTestUtils.
   */
  public final static native void testCrash1();
  public final static native void testCrash2();
  public final static native void testCrash3();
}
