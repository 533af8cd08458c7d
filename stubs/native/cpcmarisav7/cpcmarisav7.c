/*
 * Stand-in for the native trie library "cpcmarisav7" (loaded by Utils.loadCPLibraries), which can't
 * be had here. It backs TrieWrapper_swigJNI, which nothing outside suainterface/jni calls, so the
 * stand-in only has to load: it exports nothing.
 */
